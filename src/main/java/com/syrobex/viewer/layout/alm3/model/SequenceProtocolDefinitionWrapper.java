/*
 * Pairs a protocol definition with its optional repository id; neither part may be null, and
 * Optional.empty() stands for a definition not yet saved. Equality, hash and text all take both
 * parts into account.
 */
package com.syrobex.viewer.layout.alm3.model;

import com.syrobex.viewer.layout.protocol.SequenceProtocolDefinition;

import java.util.Objects;
import java.util.Optional;

/**
 * A sequence protocol definition with the repository id it is stored under; no id until it has
 * been saved.
 */
public final class SequenceProtocolDefinitionWrapper {
    private final SequenceProtocolDefinition mProtocolDefinition;
    private final Optional<SequenceProtocolDefinitionId> mProtocolDefinitionId;

    public SequenceProtocolDefinitionWrapper(SequenceProtocolDefinition protocolDefinition,
            Optional<SequenceProtocolDefinitionId> protocolDefinitionId) {
        mProtocolDefinition = Objects.requireNonNull(protocolDefinition);
        mProtocolDefinitionId = Objects.requireNonNull(protocolDefinitionId);
    }

    public SequenceProtocolDefinition getProtocolDefinition() {
        return mProtocolDefinition;
    }

    public Optional<SequenceProtocolDefinitionId> getProtocolDefinitionId() {
        return mProtocolDefinitionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SequenceProtocolDefinitionWrapper)) {
            return false;
        }
        SequenceProtocolDefinitionWrapper other = (SequenceProtocolDefinitionWrapper) obj;
        // A saved and an unsaved wrapper of equal definitions are not equal, and neither are two
        // wrappers saved under different ids.
        return mProtocolDefinition.equals(other.mProtocolDefinition) && mProtocolDefinitionId.equals(other.mProtocolDefinitionId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the two methods consistent.
        return Objects.hash(mProtocolDefinition, mProtocolDefinitionId);
    }

    @Override
    public String toString() {
        // Prints the definition followed by its id, or by "(unsaved)" when there is no id.
        return mProtocolDefinition + " " + mProtocolDefinitionId.map(String::valueOf).orElse("(unsaved)");
    }
}
