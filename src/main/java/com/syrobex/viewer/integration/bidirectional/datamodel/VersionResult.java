package com.syrobex.viewer.integration.bidirectional.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The answer of the partner to the viewer's ready message: the protocol version both will use.
 */
public class VersionResult {
    @JsonProperty("negotiatedVersion")
    private int mNegotiatedVersion;

    /** For deserialization. */
    public VersionResult() {
    }

    public VersionResult(int negotiatedVersion) {
        mNegotiatedVersion = negotiatedVersion;
    }

    public int getNegotiatedVersion() {
        return mNegotiatedVersion;
    }

    @Override
    public String toString() {
        return "VersionResult[" + mNegotiatedVersion + "]";
    }
}
