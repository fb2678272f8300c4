package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * The frame the key images and their measurements are shown in, and its session.
 */
public interface KeyImageContext {

    ViewerSession getSession();

    /** The frame the key images belong to. */
    ViewingFrame getFrame();

    /** The key image context of the frame, in the frame's session. */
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
