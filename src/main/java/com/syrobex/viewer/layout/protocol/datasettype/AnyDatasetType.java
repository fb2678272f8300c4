/*
 * Dataset type for a catch-all view, optionally tied to one modality. It never matches a dataset,
 * weighs 0, and always uses the default DICOM match and an empty options label. Equality, hashing
 * and the modality label all follow its one field, the modality.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * An "any" view: it takes the datasets the other views of its step leave, optionally only those of
 * one modality. It is filled after matching, so it matches nothing itself.
 */
public class AnyDatasetType implements DatasetType {
    /**
     * Shared instance with no modality: getModality returns empty and the modality label is empty.
     */
    public static final AnyDatasetType INSTANCE = new AnyDatasetType(null);

    private final LogicalModality mModality;

    public AnyDatasetType(LogicalModality modality) {
        mModality = modality;
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.ofNullable(mModality);
    }

    @Override
    public boolean isAny() {
        return true;
    }

    @Override
    public String getLabel() {
        return AbstractDatasetType.ANY_LABEL;
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String getModalityLabel() {
        return mModality == null ? "" : mModality.getLabel();
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        return "";
    }

    @Override
    public Match getDicomMatch() {
        return CaptureUtilities.DEFAULT_DICOM_MATCH;
    }

    /**
     * Returns false for every dataset, whatever the flag.
     */
    @Override
    public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext, boolean preferSingleMatch) {
        return false;
    }

    @Override
    public int getMatchingWeight() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AnyDatasetType && Objects.equals(mModality, ((AnyDatasetType) obj).mModality);
    }

    @Override
    public int hashCode() {
        // Adding 17 gives the no-modality instance a hash of 17 instead of 0.
        return Objects.hashCode(mModality) + 17;
    }

    @Override
    public String toString() {
        // Gives "Any" alone, or "Any" followed by a space and the modality label.
        return "Any" + (mModality == null ? "" : " " + mModality.getLabel());
    }
}
