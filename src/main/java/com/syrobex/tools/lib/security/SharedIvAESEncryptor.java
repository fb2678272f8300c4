package com.syrobex.tools.lib.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) with a key and an initialisation vector both parties know in advance.
 */
public class SharedIvAESEncryptor {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    /**
     * @throws EncryptionException if the key is not 16, 24 or 32 bytes or the vector not 16 bytes
     */
    public SharedIvAESEncryptor(byte[] key, byte[] iv) throws EncryptionException {
        if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
            throw new EncryptionException("AES key must be 16, 24 or 32 bytes");
        }
        if (iv == null || iv.length != 16) {
            throw new EncryptionException("AES initialisation vector must be 16 bytes");
        }
        this.key = new SecretKeySpec(key, "AES");
        this.iv = new IvParameterSpec(iv);
    }

    /** Encrypts the UTF-8 bytes of the text. */
    protected byte[] encrypt(String plaintext) throws EncryptionException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new EncryptionException("AES encryption failed", e);
        }
    }

    /** Encrypts the text and writes the bytes in Base64. */
    public String encryptToBase64(String plaintext) throws EncryptionException {
        return Base64.getEncoder().encodeToString(encrypt(plaintext));
    }
}
