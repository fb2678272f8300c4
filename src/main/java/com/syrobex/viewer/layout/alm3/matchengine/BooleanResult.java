/*
 * Pairs a match outcome with an optional text, which the evaluators nest into a readable trace of
 * how the outcome was reached.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.Objects;
import java.util.Optional;

/**
 * The outcome of evaluating a term, with a description of how it came about.
 */
public final class BooleanResult {
    private final boolean mResult;
    private final Optional<String> mDescription;

    public BooleanResult(boolean result, Optional<String> description) {
        mResult = result;
        // A null description is rejected here, while of turns a null text into an empty
        // description.
        mDescription = Objects.requireNonNull(description);
    }

    public static BooleanResult of(boolean result, String description) {
        return new BooleanResult(result, Optional.ofNullable(description));
    }

    public boolean getResult() {
        return mResult;
    }

    public Optional<String> getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        // A true result with description x prints as "true (x)", and one without a description
        // prints as "true".
        return mResult + mDescription.map(description -> " (" + description + ")").orElse("");
    }
}
