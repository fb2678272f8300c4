/*
 * Immutable library value pairing a name with a fixed term and the display flag. It keeps the
 * interface's default getName, so its shown name is its match name. Equality and hashing use all
 * three fields, and Alm3DereferencedViewMatch relies on them when comparing conditions.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;

import java.util.Objects;

/**
 * A library value with a fixed term, such as the modality "CT" or the view "L CC".
 */
public final class Alm3PredefinedViewAttributeMatch implements Alm3ViewAttributeMatch {
    private final String mName;
    private final Alm3MatchTerm mMatchTerm;
    private final boolean mDisplayMatch;

    public Alm3PredefinedViewAttributeMatch(String name, Alm3MatchTerm matchTerm, boolean displayMatch) {
        mName = Objects.requireNonNull(name);
        mMatchTerm = Objects.requireNonNull(matchTerm);
        mDisplayMatch = displayMatch;
    }

    @Override
    public String getViewAttributeMatchName() {
        return mName;
    }

    public Alm3MatchTerm getMatchTerm() {
        return mMatchTerm;
    }

    @Override
    public boolean getDisplayMatch() {
        return mDisplayMatch;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Alm3PredefinedViewAttributeMatch)) {
            return false;
        }
        Alm3PredefinedViewAttributeMatch other = (Alm3PredefinedViewAttributeMatch) obj;
        return mName.equals(other.mName) && mMatchTerm.equals(other.mMatchTerm) && mDisplayMatch == other.mDisplayMatch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mMatchTerm, mDisplayMatch);
    }

    @Override
    public String toString() {
        // Prints the name and the term's text, leaving out the display flag.
        return mName + ": " + mMatchTerm;
    }
}
