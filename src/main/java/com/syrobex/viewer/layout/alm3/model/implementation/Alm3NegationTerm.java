/*
 * Immutable term wrapping one required term; it is equal to another negation of an equal term.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.Objects;

/**
 * Matches where its term does not.
 */
public final class Alm3NegationTerm implements Alm3MatchTerm {
    private final Alm3MatchTerm mMatchTerm;

    public Alm3NegationTerm(Alm3MatchTerm matchTerm) {
        mMatchTerm = Objects.requireNonNull(matchTerm);
    }

    public Alm3MatchTerm getMatchTerm() {
        return mMatchTerm;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3NegationTerm && mMatchTerm.equals(((Alm3NegationTerm) obj).mMatchTerm);
    }

    @Override
    public int hashCode() {
        // Takes the bitwise complement of the inner hash, so a negation and its term hash apart:
        // inner hash 5 gives -6.
        return ~mMatchTerm.hashCode();
    }

    @Override
    public String toString() {
        // No parentheses are added; a composite child brings its own.
        return "NOT " + mMatchTerm;
    }
}
