package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

/** Brings the parts of a viewing frame outside its viewing area back to their empty state. */
public final class FrameResetHelper {
    private FrameResetHelper() {
    }

    /** Clears the status message and leaves full screen. */
    public static void reset(ViewingFrame frame) {
        frame.getStatusBar().setMessage("");
        if (frame.isFullScreenActive()) {
            frame.toggleFullScreen();
        }
        frame.repaint();
    }
}
