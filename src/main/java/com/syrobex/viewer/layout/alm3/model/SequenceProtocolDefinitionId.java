package com.syrobex.viewer.layout.alm3.model;

import java.util.Objects;
import java.util.UUID;

/**
 * The id a protocol repository keeps a sequence protocol under, shared by all its versions.
 */
public final class SequenceProtocolDefinitionId {
    private final UUID mId;

    public SequenceProtocolDefinitionId(UUID id) {
        mId = Objects.requireNonNull(id);
    }

    public UUID getId() {
        return mId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SequenceProtocolDefinitionId && mId.equals(((SequenceProtocolDefinitionId) obj).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public String toString() {
        return mId.toString();
    }
}
