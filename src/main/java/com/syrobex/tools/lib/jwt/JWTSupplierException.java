package com.syrobex.tools.lib.jwt;

/**
 * A new token could not be obtained.
 */
public class JWTSupplierException extends Exception {

    private static final long serialVersionUID = 1L;

    public JWTSupplierException(String message, Throwable cause) {
        super(message, cause);
    }
}
