/*
 * Value type wrapping a required persisted id string; equality, hash and text are the string's,
 * which lets ViewAttributeLibraryRepository use it as a map key.
 */
package com.syrobex.viewer.layout.alm3.model.stub;

import java.util.Objects;

/**
 * Identifies a view attribute of the view-attribute library; equal when the persisted ids are.
 */
public final class Alm3ViewAttributeUId {
    private final String mPersistenceUId;

    public Alm3ViewAttributeUId(String persistenceUId) {
        mPersistenceUId = Objects.requireNonNull(persistenceUId);
    }

    public String getPersistenceUId() {
        return mPersistenceUId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3ViewAttributeUId && mPersistenceUId.equals(((Alm3ViewAttributeUId) obj).mPersistenceUId);
    }

    @Override
    public int hashCode() {
        return mPersistenceUId.hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw id, so the printed and persisted forms are the same.
        return mPersistenceUId;
    }
}
