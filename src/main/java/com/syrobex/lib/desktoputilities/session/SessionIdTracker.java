package com.syrobex.lib.desktoputilities.session;

import com.syrobex.datamodels.user.SessionIdProvider;

/**
 * Gives the current server session id and tells listeners when it changes.
 */
public interface SessionIdTracker extends SessionIdProvider {

    @Override
    String getSessionId();

    /**
     * Adds a listener that the tracker holds only weakly: the caller keeps it reachable.
     */
    void addWeakSessionIdListener(SessionIdListener listener);

    void removeSessionIdListener(SessionIdListener listener);
}
