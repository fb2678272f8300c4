package Viewer.Handler;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

/**
 * Logs the user out of the current session; the application ends when no session is left.
 */
public final class LogoutHandler {

    private LogoutHandler() {
    }

    public static void logout() {
        ViewerSession session = SessionManager.getInstance().getCurrentSession();
        if (session != null) {
            ViewerLog.info("Logging out user [" + session.getUsername() + "]");
            SessionManager.getInstance().closeSession(session);
        }
        if (SessionManager.getInstance().getSessions().isEmpty()) {
            GUIExitHandler.exitNow();
        }
    }
}
