package com.syrobex.lib.imaging.series;

/**
 * Thrown when a series header has no value for a requested image attribute.
 */
public class SeriesHeaderMissingValueException extends Exception {
    private static final long serialVersionUID = 1L;

    public SeriesHeaderMissingValueException() {
        super();
    }

    public SeriesHeaderMissingValueException(String message) {
        super(message);
    }
}
