/*
 * A view match bound to one predefined library value, whose name it reports; its description is
 * always empty. Two kinds of identity are kept apart: equals and hashCode combine the id with the
 * value, while equalsIgnoreUid and hashCodeIgnoreUid compare the value alone. Two matches with
 * different ids that refer to an equal value therefore count as the same condition.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

/**
 * A view match that refers to a predefined value of the library, whose term it evaluates.
 */
public final class Alm3DereferencedViewMatch implements Alm3ViewMatch {
    private final Alm3ViewMatchUId mUId;
    private final Alm3PredefinedViewAttributeMatch mViewAttributeMatch;

    public Alm3DereferencedViewMatch(Alm3ViewMatchUId uId, Alm3PredefinedViewAttributeMatch viewAttributeMatch) {
        mUId = Objects.requireNonNull(uId);
        mViewAttributeMatch = Objects.requireNonNull(viewAttributeMatch);
    }

    public Alm3PredefinedViewAttributeMatch getViewAttributeMatch() {
        return mViewAttributeMatch;
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Optional<String> getName() {
        // The predefined value keeps the interface's default getName, so this is always present
        // and holds the value's name.
        return mViewAttributeMatch.getName();
    }

    @Override
    public Optional<String> getDescription() {
        return Optional.empty();
    }

    @Override
    public int hashCodeIgnoreUid() {
        // Uses the value's own hash, matching equalsIgnoreUid, which compares with the value's
        // equals.
        return mViewAttributeMatch.hashCode();
    }

    @Override
    public boolean equalsIgnoreUid(Alm3ViewMatch other) {
        return other instanceof Alm3DereferencedViewMatch
                && mViewAttributeMatch.equals(((Alm3DereferencedViewMatch) other).mViewAttributeMatch);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3DereferencedViewMatch && mUId.equals(((Alm3DereferencedViewMatch) obj).mUId)
                && equalsIgnoreUid((Alm3ViewMatch) obj);
    }

    @Override
    public int hashCode() {
        // Id hash times 31 plus the condition hash; equal objects share id and value, so their
        // hashes agree.
        return 31 * mUId.hashCode() + hashCodeIgnoreUid();
    }

    @Override
    public String toString() {
        // Prints only the value's name, without the id.
        return mViewAttributeMatch.getViewAttributeMatchName();
    }
}
