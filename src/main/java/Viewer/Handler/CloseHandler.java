package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.ViewerLog;

import javax.swing.WindowConstants;

/**
 * What happens when the user closes a viewing window: the window is closed once the closing
 * checks (unsaved work, ongoing downloads) allow it.
 */
public class CloseHandler {

    protected final ViewingFrame frame;

    public CloseHandler(ViewingFrame frame) {
        this.frame = frame;
    }

    /** The window itself does nothing on close; {@link #handleClosing()} decides. */
    public int getCloseOperation() {
        return WindowConstants.DO_NOTHING_ON_CLOSE;
    }

    /** Called when the user asks to close the window. */
    public void handleClosing() {
        if (!frame.isCloseEnabled()) {
            ViewerLog.info("Close request ignored while closing is disabled for " + frame.getTitle());
            return;
        }
        frame.confirmClose(frame::close, () -> ViewerLog.info("Close request handled for " + frame.getTitle()));
    }
}
