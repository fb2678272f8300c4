package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.ViewingArea.ViewingAreaEvent;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens an order of the stand-in archive in the started program: a new viewing window shows the
 * order's study (its first series) in its pane, and goes to full screen and back.
 */
class ViewingFrameOrderTest {

    @Test
    void orderOpensInNewWindowShowingItsStudyAndTogglesFullScreen() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");

        assertEquals(FrameType.VIEWER, frame.getFrameType());
        assertTrue(RunningViewer.onEventThread(frame::isShowing));
        ViewingAreaEvent pane = RunningViewer.onEventThread(() -> frame.getViewingArea().getCurrentEvent());
        assertEquals("2.25.70571912114256665541492108750107835126", pane.getSeries().getStudy().getStudyInstanceUid());
        // Its first series by series number, whichever series' load ended first.
        assertEquals("1", pane.getSeries().getSeriesNumber());
        assertTrue(RunningViewer.onEventThread(() -> pane.getImageView().getSliceState().isValid()));

        Rectangle normal = new Rectangle(100, 100, 600, 400);
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        RunningViewer.onEventThread(() -> {
            frame.setBounds(normal);
            return null;
        });
        RunningViewer.waitFor(() -> normal.equals(frame.getBounds()), "the window at its normal bounds");
        RunningViewer.onEventThread(() -> {
            frame.toggleFullScreen();
            return null;
        });
        assertTrue(RunningViewer.onEventThread(frame::isFullScreenActive));
        RunningViewer.waitFor(() -> screen.equals(frame.getBounds()), "the window covering the screen");
        RunningViewer.onEventThread(() -> {
            frame.toggleFullScreen();
            return null;
        });
        assertFalse(RunningViewer.onEventThread(frame::isFullScreenActive));
        RunningViewer.waitFor(() -> normal.equals(frame.getBounds()), "the window back at its normal bounds");
    }
}
