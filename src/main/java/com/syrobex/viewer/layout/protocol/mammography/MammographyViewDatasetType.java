/*
 * Describes which datasets a protocol view accepts when it asks for one mammography view. A
 * dataset matches only if it is mammography, its view read through the inspector equals the held
 * view, and, when an ALM3 type is attached, that type matches too. The attached type also adds its
 * weight, options label and DICOM match. Equality and hashing cover both the view and the attached
 * type, so the same view with and without a library type counts as two different types.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;
import MelvaVo.MatchContext;

import Viewer.Layout.alm3.Alm3DatasetType;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * A mammography view: an MG dataset of one view (laterality, view code and modifiers). When it was
 * built from a view-attribute library match, that ALM3 type must match as well.
 */
public class MammographyViewDatasetType implements DatasetType {
    /**
     * Base weight of a view match; getMatchingWeight adds the attached library type's weight on
     * top of it.
     */
    private static final int VIEW_MATCH_WEIGHT = 10;

    private final MammographyView mView;
    /**
     * May be null; each method that uses it then falls back to a view-only answer.
     */
    private final Alm3DatasetType mAlm3DatasetType;

    public MammographyViewDatasetType(MammographyView view) {
        this(view, null);
    }

    public MammographyViewDatasetType(MammographyView view, Alm3DatasetType alm3DatasetType) {
        mView = Objects.requireNonNull(view);
        mAlm3DatasetType = alm3DatasetType;
    }

    public MammographyView getMammographyView() {
        return mView;
    }

    /** The library type this view was built from; null for a view built from its code alone. */
    public Alm3DatasetType getAlm3DatasetType() {
        return mAlm3DatasetType;
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.MAMMOGRAPHY);
    }

    @Override
    public boolean isAny() {
        return false;
    }

    @Override
    public String getLabel() {
        return mView.toString();
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String getModalityLabel() {
        return "MG";
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        // Without a library type there are no view options to show, so the label is empty.
        return mAlm3DatasetType == null ? "" : mAlm3DatasetType.makeViewOptionsLabel(viewOrientationLabel,
                sliceThicknessLabel, windowLevelLabel, contrastPresenceLabel, seriesDescrLabel);
    }

    @Override
    public Match getDicomMatch() {
        return mAlm3DatasetType == null ? CaptureUtilities.DEFAULT_DICOM_MATCH : mAlm3DatasetType.getDicomMatch();
    }

    @Override
    public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext, boolean relaxed) {
        // The modality is tested first, so the view is read only from datasets that pass this
        // test.
        if (!DatasetTypeUtils.isModality(LogicalModality.MAMMOGRAPHY, inspector)) {
            return false;
        }
        // The held view is the receiver, so a null result from the inspector fails the test
        // instead of throwing.
        if (!mView.equals(InspectorFactory.getMammographyView(inspector))) {
            return false;
        }
        return mAlm3DatasetType == null || mAlm3DatasetType.matches(inspector, inspectors, matchContext, relaxed);
    }

    @Override
    public int getMatchingWeight() {
        // Example: with no library type the weight is 10; with one weighing 4 it is 14, so a view
        // tied to a library type scores above the bare view.
        return VIEW_MATCH_WEIGHT + (mAlm3DatasetType == null ? 0 : mAlm3DatasetType.getMatchingWeight());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MammographyViewDatasetType)) {
            return false;
        }
        MammographyViewDatasetType other = (MammographyViewDatasetType) obj;
        return mView.equals(other.mView) && Objects.equals(mAlm3DatasetType, other.mAlm3DatasetType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mView, mAlm3DatasetType);
    }

    @Override
    public String toString() {
        return "MG " + mView;
    }
}
