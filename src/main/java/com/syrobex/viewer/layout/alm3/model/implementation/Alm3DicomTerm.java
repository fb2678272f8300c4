/*
 * Immutable leaf term that compares one header element, reached by a tag path, with a list of
 * strings under an operator. The constructor rejects an empty path and copies both lists, so the
 * last tag that toString reads always exists. Equality needs the same path in order, the same
 * operator and the same values in order.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Compares the values of a header element with given values. The tag path leads from the top of
 * the header to the element, through sequences where it has more than one tag.
 */
public final class Alm3DicomTerm implements Alm3MatchTerm {
    private final List<DicomTag> mTagPath;
    private final Alm3Operator mOperator;
    private final List<String> mValues;

    public Alm3DicomTerm(List<DicomTag> tagPath, Alm3Operator operator, List<String> values) {
        // Checked first because toString reads the last tag; with an empty path, get(size() - 1)
        // would ask for index -1 and fail.
        if (tagPath.isEmpty()) {
            throw new IllegalArgumentException("A DICOM term needs a tag");
        }
        mTagPath = Collections.unmodifiableList(new ArrayList<>(tagPath));
        mOperator = Objects.requireNonNull(operator);
        // Values may be empty; only the path has a length rule.
        mValues = Collections.unmodifiableList(new ArrayList<>(values));
    }

    public List<DicomTag> getTagPath() {
        return mTagPath;
    }

    public Alm3Operator getOperator() {
        return mOperator;
    }

    public List<String> getValues() {
        return mValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Alm3DicomTerm)) {
            return false;
        }
        Alm3DicomTerm other = (Alm3DicomTerm) obj;
        return mTagPath.equals(other.mTagPath) && mOperator == other.mOperator && mValues.equals(other.mValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTagPath, mOperator, mValues);
    }

    @Override
    public String toString() {
        // Shows only the last tag of the path, so terms that differ only in their sequence tags
        // print alike: path [seq, tag] with values [A, B] prints "tag", the operator label, then
        // "[A, B]".
        return mTagPath.get(mTagPath.size() - 1) + " " + mOperator.getLabel() + " " + mValues;
    }
}
