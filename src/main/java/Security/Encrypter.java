package Security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text into Base64 and back with a cipher keyed by a passphrase.
 */
public final class Encrypter {

    private final SecretKeySpec key;
    private final String transformation;

    private Encrypter(SecretKeySpec key, String transformation) {
        this.key = key;
        this.transformation = transformation;
    }

    /**
     * A DES (ECB, PKCS5 padding) encrypter whose 8-byte key is taken from the SHA-256 digest of
     * the passphrase.
     */
    public static Encrypter getDesEncrypter(String passphrase) throws GeneralSecurityException {
        if (passphrase == null) {
            throw new GeneralSecurityException("No passphrase");
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        return new Encrypter(new SecretKeySpec(Arrays.copyOf(digest, 8), "DES"), "DES/ECB/PKCS5Padding");
    }

    /** Encrypts the UTF-8 bytes of the text and writes them in Base64. */
    public String encrypt(String plaintext) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts Base64 text made by {@link #encrypt(String)}. */
    public String decrypt(String base64) throws GeneralSecurityException {
        if (base64 == null) {
            throw new GeneralSecurityException("Nothing to decrypt");
        }
        byte[] data;
        try {
            data = Base64.getDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not Base64", e);
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
