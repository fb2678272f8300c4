/*
 * Edits the JVM's TLS and certificate-path disabled-algorithm lists and the client protocol
 * properties, so connections may use algorithms those lists would exclude. Each public enable
 * method goes through removeDisabled or removeDisabledStartingWith into the synchronized rewrite.
 * That method reads the security property, drops the matching entries and writes the rest back.
 */
package com.syrobex.lib.net;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * Adjusts the Java security settings so the client can talk to older servers: the TLS versions
 * offered, and algorithms the default settings turn off.
 */
public final class SecurityPropertyUtils {

    static final String TLS_DISABLED = "jdk.tls.disabledAlgorithms";
    static final String CERTPATH_DISABLED = "jdk.certpath.disabledAlgorithms";

    private SecurityPropertyUtils() {
    }

    /** Offers TLS 1.2 and 1.3 for HTTPS and other client connections. */
    public static void setSecurityProtocols() {
        System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
        System.setProperty("jdk.tls.client.protocols", "TLSv1.2,TLSv1.3");
    }

    public static void enableRC4Ciphers() {
        removeDisabled(TLS_DISABLED, "RC4");
    }

    public static void enableMD5SignatureAlgorithm() {
        removeDisabled(TLS_DISABLED, "MD5");
        removeDisabled(CERTPATH_DISABLED, "MD5");
    }

    public static void enableMD5withRSA() {
        removeDisabled(TLS_DISABLED, "MD5withRSA");
        removeDisabled(CERTPATH_DISABLED, "MD5withRSA");
    }

    public static void enableAnonCiphers() {
        removeDisabled(TLS_DISABLED, "anon");
        removeDisabled(TLS_DISABLED, "DH_anon");
        removeDisabled(TLS_DISABLED, "ECDH_anon");
    }

    /** Accepts Diffie-Hellman keys shorter than the default minimum. */
    public static void enableDhLowSec() {
        removeDisabledStartingWith(TLS_DISABLED, "DH keySize");
    }

    private static void removeDisabled(String property, String algorithm) {
        // Matches whole entries only, ignoring case: removing "MD5" leaves "MD5withRSA" in the
        // list, so enableMD5withRSA removes that entry separately.
        rewrite(property, entry -> entry.equalsIgnoreCase(algorithm));
    }

    private static void removeDisabledStartingWith(String property, String prefix) {
        // Case-sensitive prefix match: "DH keySize < 1024" is dropped by the prefix "DH keySize",
        // but a lowercase spelling would be kept.
        rewrite(property, entry -> entry.startsWith(prefix));
    }

    /**
     * Synchronized so two calls here cannot both read the old list and then overwrite each other's
     * removals. A property that is not set stays unset.
     */
    private static synchronized void rewrite(String property, java.util.function.Predicate<String> drop) {
        String value = Security.getProperty(property);
        if (value == null) {
            return;
        }
        List<String> kept = new ArrayList<String>();
        // Example: "SSLv3, RC4, DH keySize < 1024" with RC4 dropped splits into three entries,
        // which are trimmed; "SSLv3" and "DH keySize < 1024" are kept, and empty pieces from ", ,"
        // are discarded.
        for (String entry : value.split(",")) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty() && !drop.test(trimmed)) {
                kept.add(trimmed);
            }
        }
        // If every entry is dropped, the property becomes an empty string rather than being
        // removed.
        Security.setProperty(property, String.join(", ", kept));
    }
}
