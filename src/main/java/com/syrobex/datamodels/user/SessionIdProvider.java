package com.syrobex.datamodels.user;

/**
 * Gives the current server session id of a logged-in user.
 */
@FunctionalInterface
public interface SessionIdProvider {

    /**
     * @return the current session id
     */
    String getSessionId();
}
