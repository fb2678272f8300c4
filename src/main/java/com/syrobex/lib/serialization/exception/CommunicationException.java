package com.syrobex.lib.serialization.exception;

/**
 * The server could not be reached or its answer could not be read.
 */
public class CommunicationException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
