/*
 * Holds a function with either its result or the throwable it ended with, built only through the
 * two factories. Success is decided solely by the exception being null. The static helpers split a
 * list of bundles into the successful results or the failures keyed by function, keeping list
 * order.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

/**
 * The outcome of applying one function (a request) within a composite call: either its result
 * or the exception it ended with.
 */
public final class FunctionResultBundle<F, R> {

    private final F function;
    private final R result;
    private final Throwable exception;

    private FunctionResultBundle(F function, R result, Throwable exception) {
        this.function = function;
        this.result = result;
        this.exception = exception;
    }

    public static <F, R> FunctionResultBundle<F, R> ofResult(F function, R result) {
        return new FunctionResultBundle<F, R>(function, result, null);
    }

    public static <F, R> FunctionResultBundle<F, R> ofException(F function, Throwable exception) {
        // With a null exception the bundle counts as a success with a null result, because
        // isSuccess checks only the exception.
        return new FunctionResultBundle<F, R>(function, null, exception);
    }

    public F getFunction() {
        return function;
    }

    public R getResult() {
        return result;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * A bundle from ofResult with a null result is still a success.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    /**
     * Returns the results of the successful bundles, in order.
     */
    public static <R> List<R> extractResultsOnlyAsList(List<? extends FunctionResultBundle<?, ? extends R>> bundles) {
        // Failures are skipped, so the list can be shorter than the input; null results of
        // successes are kept.
        List<R> results = new ArrayList<R>();
        for (FunctionResultBundle<?, ? extends R> bundle : bundles) {
            if (bundle.isSuccess()) {
                results.add(bundle.getResult());
            }
        }
        return results;
    }

    /**
     * Returns the exceptions of the failed bundles by their function, in order.
     */
    public static <F> ImmutableMap<F, Throwable> extractExceptionsAsMap(
            List<? extends FunctionResultBundle<? extends F, ?>> bundles) {
        // Insertion order is kept; if one function fails twice, the later exception replaces the
        // earlier one at the first position.
        Map<F, Throwable> exceptions = new LinkedHashMap<F, Throwable>();
        for (FunctionResultBundle<? extends F, ?> bundle : bundles) {
            if (!bundle.isSuccess()) {
                exceptions.put(bundle.getFunction(), bundle.getException());
            }
        }
        // Guava's copyOf rejects null keys, so a failed bundle with a null function throws
        // NullPointerException here.
        return ImmutableMap.copyOf(exceptions);
    }

    @Override
    public String toString() {
        // For example, a function printing as req with result 42 gives "req -> 42".
        return function + " -> " + (isSuccess() ? String.valueOf(result) : String.valueOf(exception));
    }
}
