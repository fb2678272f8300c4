/*
 * Immutable AND/OR node of the match-term tree, holding a joiner and a copied, read-only list of
 * child terms. Equality, hashing and text all come from both fields, so two composites are equal
 * only with the same joiner and the same children in the same order.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Terms joined by AND or OR.
 */
public final class Alm3CompositeTerm implements Alm3MatchTerm {
    private final Alm3Joiner mJoiner;
    private final List<Alm3MatchTerm> mMatchTerms;

    public Alm3CompositeTerm(Alm3Joiner joiner, List<Alm3MatchTerm> matchTerms) {
        mJoiner = Objects.requireNonNull(joiner);
        // The list is copied before it is wrapped, so later changes to the caller's list don't
        // reach the term; an empty list is accepted.
        mMatchTerms = Collections.unmodifiableList(new ArrayList<>(matchTerms));
    }

    public Alm3Joiner getJoiner() {
        return mJoiner;
    }

    public List<Alm3MatchTerm> getMatchTerms() {
        return mMatchTerms;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Alm3CompositeTerm)) {
            return false;
        }
        Alm3CompositeTerm other = (Alm3CompositeTerm) obj;
        return mJoiner == other.mJoiner && mMatchTerms.equals(other.mMatchTerms);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mJoiner, mMatchTerms);
    }

    @Override
    public String toString() {
        // Children print in order, separated by the joiner's text with spaces and wrapped in
        // parentheses: children a and b under a joiner printing as OR give "(a OR b)", and no
        // children give "()".
        return mMatchTerms.stream().map(String::valueOf).collect(Collectors.joining(" " + mJoiner + " ", "(", ")"));
    }
}
