package com.syrobex.ivservice.protocol.authentication;

/**
 * Thrown when the authentication service cannot carry out a call (as opposed to a refused login,
 * which comes back as a failure type in the result).
 */
public class UserAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public UserAuthenticationException(String message) {
        super(message);
    }

    public UserAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
