package com.syrobex.lib.serialization.exception;

/**
 * The server refused the call for lack of rights (or of a valid session).
 */
public class AuthorizationException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String message) {
        super(message);
    }

    public AuthorizationException(String message, Throwable cause) {
        super(message, cause);
    }
}
