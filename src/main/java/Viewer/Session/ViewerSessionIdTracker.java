package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdTracker;

/**
 * The session id tracker of a viewer session: the session tells it when its server session id
 * changes, and it tells its listeners.
 */
public interface ViewerSessionIdTracker extends SessionIdTracker {

    /**
     * Reports a new session id, or null when the current one is going away.
     */
    void fireSessionIdChanged(String sessionId);
}
