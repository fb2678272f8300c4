package com.syrobex.lib.j2cprotocol;

/**
 * A request to the image server failed at the protocol level (bad answer, refused or broken
 * connection).
 */
public class J2cProtocolException extends Exception {

    private static final long serialVersionUID = 1L;

    public J2cProtocolException(String message) {
        super(message);
    }

    public J2cProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}
