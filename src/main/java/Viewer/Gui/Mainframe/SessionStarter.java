package Viewer.Gui.Mainframe;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

/**
 * Tells the requester of a session that it has started: the session becomes the current one, the
 * one later requests without a window go to.
 */
public class SessionStarter {

    private final ApplicationRequestData request;

    public SessionStarter(ApplicationRequestData request) {
        this.request = request;
    }

    /** Called once the session of the request is up. */
    public void sessionStarted(ViewerSession session) {
        SessionManager.getInstance().activateSession(session);
        ViewerLog.info("Session started for user [" + session.getUsername() + "] on server [" + session.getHost()
                + "], requested for [" + request.getUserName() + "] on [" + request.getServerName() + "]");
    }
}
