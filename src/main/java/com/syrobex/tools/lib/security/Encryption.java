package com.syrobex.tools.lib.security;

/**
 * Turns text into encrypted bytes.
 */
public interface Encryption {

    byte[] encrypt(String plaintext) throws EncryptionException;
}
