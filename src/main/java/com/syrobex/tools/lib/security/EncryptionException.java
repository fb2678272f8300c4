/*
 * Checked exception for failed encryption or decryption, thrown by the AES and XOR classes here,
 * with an optional cause.
 */
package com.syrobex.tools.lib.security;

/**
 * Encrypting or decrypting failed.
 */
public class EncryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
