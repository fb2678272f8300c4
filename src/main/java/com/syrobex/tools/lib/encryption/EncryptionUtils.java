package com.syrobex.tools.lib.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.common.io.BaseEncoding;

/**
 * Decrypts secrets that the server's settings carry encrypted, written in hexadecimal. They are
 * AES (ECB, PKCS5 padding) encrypted with a key derived (SHA-256, first 16 bytes) from the
 * site's passphrase, which is given to the client by the system property
 * {@value #KEY_PROPERTY}.
 */
public final class EncryptionUtils {

    public static final String KEY_PROPERTY = "syrobex.settings.key";

    private EncryptionUtils() {
    }

    /**
     * @throws DecryptionException if no passphrase is set, the text is not hexadecimal or it does
     *             not decrypt with the passphrase
     */
    public static String decryptHexString(String hex) throws DecryptionException {
        if (hex == null || hex.trim().isEmpty()) {
            throw new DecryptionException("Nothing to decrypt");
        }
        String passphrase = System.getProperty(KEY_PROPERTY);
        if (passphrase == null || passphrase.isEmpty()) {
            throw new DecryptionException("No settings passphrase configured (" + KEY_PROPERTY + ")");
        }
        byte[] data;
        try {
            data = BaseEncoding.base16().decode(hex.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw new DecryptionException("Not a hexadecimal string", e);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new DecryptionException("Cannot decrypt the value", e);
        }
    }
}
