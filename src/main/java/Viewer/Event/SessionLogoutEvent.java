package Viewer.Event;

/**
 * Published on a session's bus when the user logged out of that session.
 */
public class SessionLogoutEvent {

    /** The session logged out of. */
    public final Object viewerSession;

    public SessionLogoutEvent(Object viewerSession) {
        this.viewerSession = viewerSession;
    }

    @Override
    public String toString() {
        return "SessionLogoutEvent[" + viewerSession + "]";
    }
}
