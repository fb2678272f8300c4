/*
 * Collects a joiner and child terms through chained calls and hands them to a composite term on
 * build; an empty builder gives an AND composite with no children, which the evaluator counts as a
 * match.
 */
package com.syrobex.viewer.layout.alm3.model.builder;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds a composite term; its joiner is AND unless set.
 */
public final class Alm3CompositeTermBuilder {
    private Alm3Joiner mJoiner = Alm3Joiner.AND;
    private final List<Alm3MatchTerm> mMatchTerms = new ArrayList<>();

    private Alm3CompositeTermBuilder() {
    }

    public static Alm3CompositeTermBuilder builder() {
        return new Alm3CompositeTermBuilder();
    }

    public Alm3CompositeTermBuilder joiner(Alm3Joiner joiner) {
        // Null joiners and null terms are rejected on the spot, so a built composite gets no nulls
        // from this builder.
        mJoiner = Objects.requireNonNull(joiner);
        return this;
    }

    public Alm3CompositeTermBuilder add(Alm3MatchTerm matchTerm) {
        mMatchTerms.add(Objects.requireNonNull(matchTerm));
        return this;
    }

    public Alm3CompositeTerm build() {
        return new Alm3CompositeTerm(mJoiner, mMatchTerms);
    }
}
