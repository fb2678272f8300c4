package com.syrobex.tools.lib.security;

import java.io.IOException;
import java.util.Base64;

/**
 * Undoes {@link XOrEncryption} with the same key.
 */
public class XOrDecryption {

    private final byte[] key;

    public XOrDecryption() {
        this(XOrEncryption.DEFAULT_KEY);
    }

    public XOrDecryption(byte[] key) {
        this.key = key.clone();
    }

    /**
     * Decodes the Base64 text and decrypts it into the original bytes (UTF-8 text).
     *
     * @throws IOException if the text is not Base64
     */
    public byte[] decryptFromBase64(String base64) throws EncryptionException, IOException {
        if (base64 == null) {
            throw new EncryptionException("Nothing to decrypt");
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("Not Base64: " + e.getMessage(), e);
        }
        return XOrEncryption.xor(data, key);
    }
}
