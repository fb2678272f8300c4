package com.syrobex.viewer.launcher;

/**
 * A window a login runs in: it shows login errors and can start the password expiration
 * procedure.
 */
public interface LoginWindow {

    /** Shows an error with the given title and message. */
    void showError(String title, String message);

    /**
     * Starts the procedure for an expired password. Returns whether it was started.
     */
    boolean startPasswordExpiration(PasswordExpirationAction action) throws Exception;
}
