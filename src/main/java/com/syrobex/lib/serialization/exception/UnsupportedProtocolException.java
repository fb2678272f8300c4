package com.syrobex.lib.serialization.exception;

/**
 * The server does not offer the service or protocol version asked for.
 */
public class UnsupportedProtocolException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public UnsupportedProtocolException(String message) {
        super(message);
    }

    public UnsupportedProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
