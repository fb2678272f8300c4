/*
 * Holds one success code, written to JSON as successCode, with equality and hash by that code
 * alone.
 */
package com.syrobex.viewer.integration.bidirectional.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The result of a successful command: its success code.
 */
public class SuccessResult {
    /**
     * A result read from JSON without this key keeps a null code.
     */
    @JsonProperty("successCode")
    private SuccessCode mSuccessCode;

    /** For deserialization. */
    public SuccessResult() {
    }

    public SuccessResult(SuccessCode successCode) {
        mSuccessCode = successCode;
    }

    public SuccessCode getSuccessCode() {
        return mSuccessCode;
    }

    @Override
    public boolean equals(Object other) {
        // Two results with no code are equal and hash to 0.
        return other instanceof SuccessResult && ((SuccessResult) other).mSuccessCode == mSuccessCode;
    }

    @Override
    public int hashCode() {
        return mSuccessCode == null ? 0 : mSuccessCode.hashCode();
    }

    @Override
    public String toString() {
        return "SuccessResult[" + mSuccessCode + "]";
    }
}
