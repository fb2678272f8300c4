package com.syrobex.viewer.integration.bidirectional.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The outcome of a command or message of the two-way integration: a status and its result
 * ({@link SuccessResult}, {@link ErrorResult} or {@link VersionResult}).
 */
public class Outcome {

    /** How the command ended. */
    public enum Status {
        SUCCESS,
        ERROR,
        FAILURE
    }

    @JsonProperty("status")
    public Status mStatus;

    @JsonProperty("result")
    public Object mResult;

    /** For deserialization. */
    public Outcome() {
    }

    public Outcome(Status status, Object result) {
        mStatus = status;
        mResult = result;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Outcome)) {
            return false;
        }
        Outcome outcome = (Outcome) other;
        return mStatus == outcome.mStatus && java.util.Objects.equals(mResult, outcome.mResult);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mStatus, mResult);
    }

    @Override
    public String toString() {
        return "Outcome[" + mStatus + ", " + mResult + "]";
    }
}
