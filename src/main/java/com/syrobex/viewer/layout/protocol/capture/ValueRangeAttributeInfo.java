/*
 * Holds a numeric attribute for capture as an inclusive range, together with the editor's minimum,
 * maximum, step and units. The public constructors add, step by step, a view attribute id and an
 * optional any-match index. All of them reach one private constructor that puts the bounds in
 * order before storing them.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A numeric attribute matched by a range (lower and upper bound, both inclusive), edited between a
 * minimum and maximum in steps, with its units.
 */
public class ValueRangeAttributeInfo extends AttributeInfo {
    private final Double mLowerBound;
    private final Double mUpperBound;
    private final double mMinimum;
    private final double mMaximum;
    private final double mStep;
    private final String mUnits;

    /**
     * Without a library entry: the view attribute id is null and there is no any-match index.
     */
    public ValueRangeAttributeInfo(String name, List<String> matches, double lowerBound, double upperBound,
            double minimum, double maximum, double step, String units) {
        this(name, null, matches, Optional.empty(), lowerBound, upperBound, minimum, maximum, step, units);
    }

    public ValueRangeAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            double lowerBound, double upperBound, double minimum, double maximum, double step, String units) {
        this(name, viewAttributeUId, matches, Optional.empty(), lowerBound, upperBound, minimum, maximum, step, units);
    }

    public ValueRangeAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            Integer indexOfAnyMatch, double lowerBound, double upperBound, double minimum, double maximum,
            double step, String units) {
        this(name, viewAttributeUId, matches, Optional.ofNullable(indexOfAnyMatch), lowerBound, upperBound, minimum,
                maximum, step, units);
    }

    private ValueRangeAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            Optional<Integer> indexOfAnyMatch, double lowerBound, double upperBound, double minimum, double maximum,
            double step, String units) {
        super(name, viewAttributeUId, matches, Collections.emptyList(), indexOfAnyMatch);
        // Min and max put the bounds in order whatever order they came in: bounds 10 and 2 store
        // lower 2 and upper 10. Minimum, maximum and step are stored as given.
        mLowerBound = Math.min(lowerBound, upperBound);
        mUpperBound = Math.max(lowerBound, upperBound);
        mMinimum = minimum;
        mMaximum = maximum;
        mStep = step;
        mUnits = units;
    }

    /**
     * Boxed from a primitive in the constructor, so never null.
     */
    public Double getLowerBound() {
        return mLowerBound;
    }

    public Double getUpperBound() {
        return mUpperBound;
    }

    public double getMinimum() {
        return mMinimum;
    }

    public double getMaximum() {
        return mMaximum;
    }

    public double getStep() {
        return mStep;
    }

    public String getUnits() {
        return mUnits;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        ValueRangeAttributeInfo other = (ValueRangeAttributeInfo) o;
        // Bounds compare through Double.equals, under which NaN equals NaN and 0.0 differs from
        // -0.0, while minimum, maximum and step compare with ==; units may be null on both sides.
        // The cast runs only after super.equals has accepted o.
        return mLowerBound.equals(other.mLowerBound) && mUpperBound.equals(other.mUpperBound)
                && mMinimum == other.mMinimum && mMaximum == other.mMaximum && mStep == other.mStep
                && Objects.equals(mUnits, other.mUnits);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mLowerBound, mUpperBound, mMinimum, mMaximum, mStep, mUnits);
    }
}
