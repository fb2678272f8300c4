package com.syrobex.viewer.integration.bidirectional.datamodel;

import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

/**
 * A protocol version of the two-way integration that both sides support.
 */
public final class NegotiatedProtocolVersion {
    /** The lowest and highest protocol versions this viewer speaks. */
    public static final int MIN_VERSION = 1;
    public static final int MAX_VERSION = 1;

    private final int version;

    private NegotiatedProtocolVersion(int version) {
        this.version = version;
    }

    /** The version, if this viewer supports it. */
    public static NegotiatedProtocolVersion of(int version) throws UnsupportedProtocolException {
        if (version < MIN_VERSION || version > MAX_VERSION) {
            throw new UnsupportedProtocolException("Unsupported protocol version " + version);
        }
        return new NegotiatedProtocolVersion(version);
    }

    public int getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NegotiatedProtocolVersion && ((NegotiatedProtocolVersion) other).version == version;
    }

    @Override
    public int hashCode() {
        return version;
    }

    @Override
    public String toString() {
        return "v" + version;
    }
}
