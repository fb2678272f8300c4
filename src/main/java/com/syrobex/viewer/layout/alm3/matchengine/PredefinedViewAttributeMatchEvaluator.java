package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;

import java.util.function.BiFunction;

/**
 * Tells whether a dataset has a predefined library value, such as whether it is "CT" or "L CC",
 * by evaluating the value's term.
 */
public class PredefinedViewAttributeMatchEvaluator
        implements BiFunction<Alm3PredefinedViewAttributeMatch, DicomMatchContext, BooleanResult> {

    @Override
    public BooleanResult apply(Alm3PredefinedViewAttributeMatch match, DicomMatchContext context) {
        BooleanResult result = new MatchTermEvaluator().apply(match.getMatchTerm(), context);
        return BooleanResult.of(result.getResult(),
                match.getViewAttributeMatchName() + ": " + result.getDescription().orElse(""));
    }
}
