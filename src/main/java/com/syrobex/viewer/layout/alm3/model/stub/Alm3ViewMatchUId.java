/*
 * Value type wrapping a required persisted id string, with equality, hash and text taken from it;
 * view matches include it in equals and hashCode but leave it out of their IgnoreUid comparisons.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import java.util.Objects;

/**
 * Identifies one view match of a dataset type; equal when the persisted ids are.
 */
public final class Alm3ViewMatchUId {
    private final String mPersistenceUId;

    public Alm3ViewMatchUId(String persistenceUId) {
        mPersistenceUId = Objects.requireNonNull(persistenceUId);
    }

    /**
     * getPersistenceName falls back to this when a match has no name.
     */
    public String getPersistenceUId() {
        return mPersistenceUId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3ViewMatchUId && mPersistenceUId.equals(((Alm3ViewMatchUId) obj).mPersistenceUId);
    }

    @Override
    public int hashCode() {
        return mPersistenceUId.hashCode();
    }

    @Override
    public String toString() {
        return mPersistenceUId;
    }
}
