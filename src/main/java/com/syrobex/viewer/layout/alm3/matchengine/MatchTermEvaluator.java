/*
 * Walks a term tree recursively, turning each node into a BooleanResult whose description nests
 * its children's, so the final text traces the whole evaluation. Only apply wraps the recursion,
 * so a runtime exception anywhere in the tree ends the whole term as a non-match whose description
 * carries the exception message.
 */
package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3CompositeTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3FunctionTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NullTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * Evaluates a term against the dataset of a match context: DICOM terms against the values of its
 * representative header, function terms through the context's function provider, and negations
 * and AND/OR combinations of terms. A term that can't be evaluated (a null term, a header that
 * can't be read) does not match.
 */
public class MatchTermEvaluator implements BiFunction<Alm3MatchTerm, DicomMatchContext, BooleanResult> {

    @Override
    public BooleanResult apply(Alm3MatchTerm term, DicomMatchContext context) {
        try {
            return evaluate(term, context);
        } catch (RuntimeException e) {
            return BooleanResult.of(false, term + " -> " + e.getMessage());
        }
    }

    private BooleanResult evaluate(Alm3MatchTerm term, DicomMatchContext context) {
        if (term instanceof Alm3DicomTerm) {
            Alm3DicomTerm dicomTerm = (Alm3DicomTerm) term;
            // DICOM terms read only the representative header, never the headers of the other
            // images.
            List<String> values = context.getInspector().getAnyDicomHeader().getValues(dicomTerm.getTagPath());
            // A null value list is treated as an absent element; with an empty list CONTAINS_NONE
            // matches and the other operators do not.
            List<String> present = values == null ? new ArrayList<>() : values;
            boolean result = dicomTerm.getOperator().test(present, dicomTerm.getValues());
            return BooleanResult.of(result, term + " <- " + present);
        }
        if (term instanceof Alm3CompositeTerm) {
            Alm3CompositeTerm composite = (Alm3CompositeTerm) term;
            boolean and = composite.getJoiner() == Alm3Joiner.AND;
            // Starts from the joiner's neutral value, so an empty AND composite yields true and an
            // empty OR composite yields false.
            boolean result = and;
            List<String> descriptions = new ArrayList<>();
            for (Alm3MatchTerm child : composite.getMatchTerms()) {
                BooleanResult childResult = evaluate(child, context);
                descriptions.add(childResult.toString());
                result = composite.getJoiner().join(result, childResult.getResult());
                // Stops at the first child that decides the outcome (false for AND, true for OR);
                // for OR over false, true, false the third child is never evaluated and the
                // description lists only two results.
                if (result != and) {
                    break;
                }
            }
            return BooleanResult.of(result, String.join(" " + composite.getJoiner() + " ", descriptions));
        }
        if (term instanceof Alm3NegationTerm) {
            BooleanResult inner = evaluate(((Alm3NegationTerm) term).getMatchTerm(), context);
            return BooleanResult.of(!inner.getResult(), "NOT " + inner);
        }
        if (term instanceof Alm3FunctionTerm) {
            Alm3FunctionTerm function = (Alm3FunctionTerm) term;
            Optional<BooleanResult> result = context.getMatchFunctionProvider()
                    .apply(function.getFunctionName(), function.getArguments());
            // A provider that doesn't know the function returns empty, which becomes a non-match
            // here.
            return result.orElse(BooleanResult.of(false, "Unknown match function " + function.getFunctionName()));
        }
        if (term instanceof Alm3NullTerm) {
            return BooleanResult.of(false, ((Alm3NullTerm) term).getDescription());
        }
        // Also reached for a null term, which therefore gives false rather than an exception.
        return BooleanResult.of(false, "Unsupported match term " + term);
    }
}
