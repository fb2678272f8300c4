package Viewer.Event;

import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

/**
 * Published on the global bus when a further session requested of a running viewer was
 * initialised (with that session) or was not.
 */
public class SessionInitializationStatusEvent {

    private final SessionInfo sessionInfo;

    private SessionInitializationStatusEvent(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public static SessionInitializationStatusEvent initialized(SessionInfo sessionInfo) {
        return new SessionInitializationStatusEvent(sessionInfo);
    }

    public static SessionInitializationStatusEvent notInitialized() {
        return new SessionInitializationStatusEvent(null);
    }

    public boolean isSuccessful() {
        return sessionInfo != null;
    }

    /** The initialised session; null when it was not initialised. */
    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    @Override
    public String toString() {
        return "SessionInitializationStatusEvent[session=" + sessionInfo + "]";
    }
}
