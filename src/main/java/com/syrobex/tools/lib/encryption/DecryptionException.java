/*
 * Checked exception that decryptHexString throws for missing text or passphrase, bad hexadecimal
 * or a cipher error, keeping any cause.
 */
package com.syrobex.tools.lib.encryption;

/**
 * An encrypted value could not be decrypted.
 */
public class DecryptionException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecryptionException(String message) {
        super(message);
    }

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
