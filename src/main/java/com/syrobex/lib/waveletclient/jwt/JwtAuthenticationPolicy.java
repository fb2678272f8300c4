package com.syrobex.lib.waveletclient.jwt;

/**
 * Whether image-server requests may go on without a JWT (LENIENT) or must have one (STRICT).
 */
public enum JwtAuthenticationPolicy {
    LENIENT,
    STRICT;

    /** The policy named (upper case); an unknown name gives LENIENT. */
    public static JwtAuthenticationPolicy resolve(String name) {
        for (JwtAuthenticationPolicy policy : values()) {
            if (policy.name().equals(name)) {
                return policy;
            }
        }
        return LENIENT;
    }
}
