package com.syrobex.lib.imaging.transform;

/**
 * Thrown when a spatial transform cannot be built, for example from degenerate (zero or
 * parallel) axes that give a singular matrix.
 */
public class TransformException extends Exception {
    private static final long serialVersionUID = 1L;

    public TransformException(String message) {
        super(message);
    }
}
