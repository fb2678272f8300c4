package Viewer.KeyImage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Key images in the started program: with an order open, the key image feature's "add key image"
 * takes the selected view of the window as a key image of the frame, once per image.
 */
class KeyImageControllerTest {

    @Test
    void addKeyImageMarksTheSelectedViewOnce() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        KeyImageHandler handler = RunningViewer.onEventThread(() -> {
            for (FrameExtender extender : frame.getFrameExtenderList()) {
                if (extender instanceof KeyImageFeature.KeyImageFrameExtender) {
                    return ((KeyImageFeature.KeyImageFrameExtender) extender).getHandler();
                }
            }
            return null;
        });
        assertNotNull(handler, "the frame's key image controller");
        ImageView selected = RunningViewer.onEventThread(() -> frame.getViewingArea().getSelection().getImageView());

        RunningViewer.onEventThread(() -> {
            handler.addKeyImage();
            handler.addKeyImage();
            return null;
        });
        // The key image is taken on a later pass of the event thread.
        List<ImageView> marked = RunningViewer.onEventThread(() -> handler.getKeyImageSource().getAnnotationModel().getMarkedViews());
        assertEquals(1, marked.size());
        assertSame(selected, marked.get(0));
        assertNotNull(marked.get(0).getSnapshot(), "the view's picture kept for the key image");
    }
}
