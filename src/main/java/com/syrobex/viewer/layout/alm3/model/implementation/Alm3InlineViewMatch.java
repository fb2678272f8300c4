/*
 * A view match that holds its own optional name and term instead of pointing to a library value;
 * its description is always empty. equals and hashCode include the id, while equalsIgnoreUid and
 * hashCodeIgnoreUid use only the name and the term. Both of those are built from the same two
 * fields, which keeps them consistent.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

/**
 * A view match with its own term, written for the view on an inline library value.
 */
public final class Alm3InlineViewMatch implements Alm3ViewMatch {
    private final Alm3ViewMatchUId mUId;
    private final Optional<String> mName;
    private final Alm3MatchTerm mMatchTerm;

    public Alm3InlineViewMatch(Alm3ViewMatchUId uId, Optional<String> name, Alm3MatchTerm matchTerm) {
        mUId = Objects.requireNonNull(uId);
        // The Optional must itself be non-null; an absent name is Optional.empty(), and
        // getPersistenceName then falls back to the id.
        mName = Objects.requireNonNull(name);
        mMatchTerm = Objects.requireNonNull(matchTerm);
    }

    public Alm3MatchTerm getMatchTerm() {
        return mMatchTerm;
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Optional<String> getName() {
        return mName;
    }

    @Override
    public Optional<String> getDescription() {
        return Optional.empty();
    }

    @Override
    public int hashCodeIgnoreUid() {
        return Objects.hash(mName, mMatchTerm);
    }

    @Override
    public boolean equalsIgnoreUid(Alm3ViewMatch other) {
        if (!(other instanceof Alm3InlineViewMatch)) {
            return false;
        }
        Alm3InlineViewMatch inline = (Alm3InlineViewMatch) other;
        // Only another inline match can be equal: a dereferenced match with the same name and an
        // equal term still differs.
        return mName.equals(inline.mName) && mMatchTerm.equals(inline.mMatchTerm);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3InlineViewMatch && mUId.equals(((Alm3InlineViewMatch) obj).mUId)
                && equalsIgnoreUid((Alm3ViewMatch) obj);
    }

    @Override
    public int hashCode() {
        return 31 * mUId.hashCode() + hashCodeIgnoreUid();
    }

    @Override
    public String toString() {
        // An absent name leaves a leading space: term t with no name prints " t".
        return mName.orElse("") + " " + mMatchTerm;
    }
}
