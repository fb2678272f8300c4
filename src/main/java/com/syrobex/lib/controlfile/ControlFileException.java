package com.syrobex.lib.controlfile;

/**
 * A control file, or a value in it, that is missing or not valid.
 */
public class ControlFileException extends Exception {

    private static final long serialVersionUID = 1L;

    public ControlFileException(String message) {
        super(message);
    }
}
