/*
 * Immutable description of how a protocol view reformats its dataset. The orientation is required,
 * a null mode becomes plain MPR, and slab thickness and slabbing algorithm stay null when absent.
 * equals compares orientation, mode and algorithm with == and thickness with Objects.equals.
 * toString joins the present parts into a short label.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.lib.imaging.transform.ViewOrientation;

import java.util.Objects;

/**
 * How a protocol view reformats its dataset: the plane, the reformat mode, and optionally a slab
 * thickness (mm) and slabbing algorithm.
 */
public final class ReformatData {

    /** The reformat modes. */
    public enum MprMode {
        MPR("MPR"),
        CURVED("Curved");

        private final String mLabel;

        MprMode(String label) {
            mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }
    }

    private final ViewOrientation mViewOrientation;
    private final MprMode mMprMode;
    private final Double mSliceThickness;
    private final ReformatSlabbingAlgorithm mSlabbingAlgorithm;

    public ReformatData(ViewOrientation viewOrientation, MprMode mprMode, Double sliceThickness,
            ReformatSlabbingAlgorithm slabbingAlgorithm) {
        // The orientation is rejected here when null because toString reads its short label
        // without a null check.
        mViewOrientation = Objects.requireNonNull(viewOrientation);
        // Defaulting a null mode to MPR means getMprMode, equals and toString never meet a null
        // mode.
        mMprMode = mprMode == null ? MprMode.MPR : mprMode;
        mSliceThickness = sliceThickness;
        mSlabbingAlgorithm = slabbingAlgorithm;
    }

    public ViewOrientation getViewOrientation() {
        return mViewOrientation;
    }

    public MprMode getMprMode() {
        return mMprMode;
    }

    public Double getSliceThickness() {
        return mSliceThickness;
    }

    public ReformatSlabbingAlgorithm getSlabbingAlgorithm() {
        return mSlabbingAlgorithm;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReformatData)) {
            return false;
        }
        ReformatData other = (ReformatData) o;
        // The thickness is a boxed Double, so Objects.equals lets two null thicknesses match and
        // compares values rather than instances.
        return mViewOrientation == other.mViewOrientation && mMprMode == other.mMprMode
                && Objects.equals(mSliceThickness, other.mSliceThickness)
                && mSlabbingAlgorithm == other.mSlabbingAlgorithm;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mViewOrientation, mMprMode, mSliceThickness, mSlabbingAlgorithm);
    }

    @Override
    public String toString() {
        // Each optional part is added with its leading space only when present. For example, MPR
        // with thickness 5.0 and MIP gives "MPR <orientation label> 5.0mm MIP", while CURVED with
        // neither gives "Curved <orientation label>".
        return mMprMode.getLabel() + " " + mViewOrientation.getShortLabel()
                + (mSliceThickness == null ? "" : " " + mSliceThickness + "mm")
                + (mSlabbingAlgorithm == null ? "" : " " + mSlabbingAlgorithm.getShortLabel());
    }
}
