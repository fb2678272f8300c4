package com.syrobex.lib.dicomtools;

/**
 * Thrown when data breaks a rule it must always keep (e.g. a private element holds a value that
 * is none of its allowed ones).
 */
public class InvariantException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public InvariantException(String message) {
        super(message);
    }
}
