package com.syrobex.lib.desktoputilities.session;

/**
 * Told when the server session id is about to become invalid and when it has been renewed.
 */
public interface SessionIdListener {

    void sessionIdWillInvalidate();

    void sessionIdRenewed();
}
