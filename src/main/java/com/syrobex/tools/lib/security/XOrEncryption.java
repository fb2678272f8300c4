package com.syrobex.tools.lib.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Scrambles text by XOR with a repeating key; {@link XOrDecryption} with the same key undoes it.
 * Meant to keep values such as stored passwords from being read at a glance, not as strong
 * encryption.
 */
public class XOrEncryption implements Encryption {

    /** The key used when none is given. */
    static final byte[] DEFAULT_KEY = "syrobex-xor-scramble".getBytes(StandardCharsets.US_ASCII);

    private final byte[] key;

    public XOrEncryption() {
        this(DEFAULT_KEY);
    }

    public XOrEncryption(byte[] key) {
        this.key = key.clone();
    }

    @Override
    public byte[] encrypt(String plaintext) throws EncryptionException {
        if (plaintext == null) {
            throw new EncryptionException("Nothing to encrypt");
        }
        return xor(plaintext.getBytes(StandardCharsets.UTF_8), key);
    }

    /** Encrypts the text and writes the bytes in Base64. */
    public String encryptToBase64(String plaintext) throws EncryptionException {
        return Base64.getEncoder().encodeToString(encrypt(plaintext));
    }

    static byte[] xor(byte[] data, byte[] key) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return result;
    }
}
