/*
 * Immutable key naming one step by its protocol id and logical step index, with value equality and
 * hashing so it can key maps and sets. The id may be null, and Objects.equals and Objects.hash
 * both accept that.
 */
package com.syrobex.viewer.layout.protocol;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifies a step of a protocol: the protocol id and the step's logical index.
 */
public final class StepIndex {
    private final UUID mProtocolId;
    private final int mLogicalStepIndex;

    public StepIndex(UUID protocolId, int logicalStepIndex) {
        mProtocolId = protocolId;
        mLogicalStepIndex = logicalStepIndex;
    }

    public UUID getProtocolId() {
        return mProtocolId;
    }

    public int getLogicalStepIndex() {
        return mLogicalStepIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StepIndex)) {
            return false;
        }
        StepIndex other = (StepIndex) o;
        return mLogicalStepIndex == other.mLogicalStepIndex && Objects.equals(mProtocolId, other.mProtocolId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mProtocolId, mLogicalStepIndex);
    }

    @Override
    public String toString() {
        // For example, index 2 prints as "<uuid>#2", and a null id gives "null#2".
        return mProtocolId + "#" + mLogicalStepIndex;
    }
}
