package com.syrobex.lib.desktoputilities;

/**
 * Initialization failed in a way the program cannot go on from.
 */
public class FatalInitializationException extends Exception {
    private static final long serialVersionUID = 1L;

    public FatalInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
