package com.syrobex.viewer.layout.alm3.services;

/**
 * A protocol repository could not do what was asked.
 */
public class ProtocolRepositoryException extends Exception {
    private static final long serialVersionUID = 1L;

    public ProtocolRepositoryException(String message) {
        super(message);
    }
}
