/*
 * Immutable placeholder term with a required description; two are equal exactly when their
 * descriptions are, and the hash is the description's.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;

/**
 * Stands for a term that can't be evaluated; the description tells why.
 */
public final class Alm3NullTerm implements Alm3MatchTerm {
    private final String mDescription;

    public Alm3NullTerm(String description) {
        mDescription = Objects.requireNonNull(description);
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3NullTerm && mDescription.equals(((Alm3NullTerm) obj).mDescription);
    }

    @Override
    public int hashCode() {
        return mDescription.hashCode();
    }

    @Override
    public String toString() {
        // Puts the description in brackets, as in "NULL[x]", so the placeholder stands out in a
        // printed term tree.
        return "NULL[" + mDescription + "]";
    }
}
