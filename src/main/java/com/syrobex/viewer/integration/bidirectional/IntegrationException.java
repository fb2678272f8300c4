package com.syrobex.viewer.integration.bidirectional;

/**
 * A failure to talk with the partner program of the two-way integration.
 */
public class IntegrationException extends Exception {
    private static final long serialVersionUID = 1L;

    public IntegrationException(String message) {
        super(message);
    }

    public IntegrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
