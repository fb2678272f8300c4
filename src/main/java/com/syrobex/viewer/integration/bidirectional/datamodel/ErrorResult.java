/*
 * Holds one error code, written to JSON as errorCode, with equality and hash by that code alone.
 */
package com.syrobex.viewer.integration.bidirectional.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The result of a failed command: its error code.
 */
public class ErrorResult {
    @JsonProperty("errorCode")
    private ErrorCode mErrorCode;

    /** For deserialization. */
    public ErrorResult() {
    }

    public ErrorResult(ErrorCode errorCode) {
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    @Override
    public boolean equals(Object other) {
        // Enum codes compare by identity; two results with no code are equal, and hashCode gives
        // them 0.
        return other instanceof ErrorResult && ((ErrorResult) other).mErrorCode == mErrorCode;
    }

    @Override
    public int hashCode() {
        return mErrorCode == null ? 0 : mErrorCode.hashCode();
    }

    @Override
    public String toString() {
        return "ErrorResult[" + mErrorCode + "]";
    }
}
