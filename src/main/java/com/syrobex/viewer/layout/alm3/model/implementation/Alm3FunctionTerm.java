/*
 * Immutable leaf term naming a function, with a copied, read-only argument list; equality and
 * hashing use the name and the arguments in order.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Asks a function of the viewer about the dataset (see MatchFunctionProvider), for conditions
 * that no single header element tells, such as the mammography view.
 */
public final class Alm3FunctionTerm implements Alm3MatchTerm {
    private final String mFunctionName;
    private final List<String> mArguments;

    public Alm3FunctionTerm(String functionName, List<String> arguments) {
        mFunctionName = Objects.requireNonNull(functionName);
        // The copy keeps later changes to the caller's list out of the term; an empty argument
        // list is allowed.
        mArguments = Collections.unmodifiableList(new ArrayList<>(arguments));
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    public List<String> getArguments() {
        return mArguments;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Alm3FunctionTerm)) {
            return false;
        }
        Alm3FunctionTerm other = (Alm3FunctionTerm) obj;
        return mFunctionName.equals(other.mFunctionName) && mArguments.equals(other.mArguments);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFunctionName, mArguments);
    }

    @Override
    public String toString() {
        // The name is followed directly by the list's text: name f with arguments a and b prints
        // "f[a, b]".
        return mFunctionName + mArguments;
    }
}
