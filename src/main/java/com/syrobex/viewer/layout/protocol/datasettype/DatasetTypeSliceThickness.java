/*
 * Immutable inclusive thickness range with a label: either one of three shared named ranges, or
 * one built by range for specific bounds. Equality and hashing use the bounds and the named flag,
 * not the label.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A slice thickness range (mm, both ends inclusive) that a CT view asks for: one of the named
 * ranges or a specific one.
 */
public final class DatasetTypeSliceThickness implements LabeledEnum {
    /**
     * Neighbouring named ranges share their end points, so 1.5 lies in both THIN and MEDIUM, and
     * 4.0 in both MEDIUM and THICK.
     */
    public static final DatasetTypeSliceThickness THIN = new DatasetTypeSliceThickness("Thin", 0.0, 1.5, true);
    public static final DatasetTypeSliceThickness MEDIUM = new DatasetTypeSliceThickness("Medium", 1.5, 4.0, true);
    public static final DatasetTypeSliceThickness THICK = new DatasetTypeSliceThickness("Thick", 4.0, 50.0, true);

    private static final List<DatasetTypeSliceThickness> NAMED = Collections.unmodifiableList(
            Arrays.asList(THIN, MEDIUM, THICK));

    private final String mShortLabel;
    private final double mLower;
    private final double mUpper;
    private final boolean mNamed;

    private DatasetTypeSliceThickness(String shortLabel, double lower, double upper, boolean named) {
        mShortLabel = shortLabel;
        mLower = lower;
        mUpper = upper;
        mNamed = named;
    }

    public static List<DatasetTypeSliceThickness> getValues() {
        return NAMED;
    }

    /**
     * Exact, case-sensitive search among the named ranges only; a label from range, or a null
     * label, gives null.
     */
    public static DatasetTypeSliceThickness fromShortLabel(String label) {
        for (DatasetTypeSliceThickness thickness : NAMED) {
            if (thickness.mShortLabel.equals(label)) {
                return thickness;
            }
        }
        return null;
    }

    /**
     * The label keeps the argument order while the bounds are sorted: range(5, 2.5) is labelled
     * "5-2.5 mm" and holds 2.5 to 5. Such a range never equals a named one, even with the same
     * bounds, because the named flag differs.
     */
    public static DatasetTypeSliceThickness range(double lower, double upper) {
        return new DatasetTypeSliceThickness(format(lower) + "-" + format(upper) + " mm", Math.min(lower, upper),
                Math.max(lower, upper), false);
    }

    /**
     * Whole numbers print without a fraction: 2.0 gives "2" and 2.5 gives "2.5".
     */
    private static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public boolean isNamedSliceThickness() {
        return mNamed;
    }

    public Double getLowerLimitInclusive() {
        return mLower;
    }

    public Double getUpperLimitInclusive() {
        return mUpper;
    }

    public boolean contains(double thickness) {
        return thickness >= mLower && thickness <= mUpper;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DatasetTypeSliceThickness)) {
            return false;
        }
        DatasetTypeSliceThickness other = (DatasetTypeSliceThickness) o;
        return mLower == other.mLower && mUpper == other.mUpper && mNamed == other.mNamed;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLower, mUpper, mNamed);
    }

    @Override
    public String toString() {
        return mShortLabel;
    }
}
