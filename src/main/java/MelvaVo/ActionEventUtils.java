package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;

/** Finds the viewing frame an action was fired in. */
public final class ActionEventUtils {
    private ActionEventUtils() {
    }

    /**
     * The viewing frame around the event's source; for a source outside any frame (a shortcut,
     * a menu of another window), the active frame of the current session, or null.
     */
    public static ViewingFrame getViewingFrame(ActionEvent event) {
        ViewingFrame frame = EventUtilities.getAncestorOfClass(event, ViewingFrame.class);
        if (frame != null) {
            return frame;
        }
        ViewerSession session = SessionManager.getInstance().getSession();
        return session == null ? null : session.getActiveMainframe();
    }
}
