package com.syrobex.viewer.layout.alm3.matchengine;

import java.util.List;
import java.util.Optional;

/**
 * Evaluates the named functions that function terms call, for the dataset being matched.
 */
public interface MatchFunctionProvider {

    /**
     * @return the result of the function for the dataset, or empty when there is no such function
     */
    Optional<BooleanResult> apply(String functionName, List<String> arguments);
}
