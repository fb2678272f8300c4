package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * Draws the key images and their measurements in the key image area of a frame.
 */
public interface KeyImageContext {

    ViewerSession getSession();

    /** The frame the key images belong to. */
    ViewingFrame getFrame();

    /** The renderer of the key images of the frame, in the frame's session. */
    static KeyImageContext forFrame(ViewingFrame frame) {
        return new KeyImageContext() {
            @Override
            public ViewerSession getSession() {
                return frame.getSession();
            }

            @Override
            public ViewingFrame getFrame() {
                return frame;
            }
        };
    }
}
