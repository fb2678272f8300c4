/*
 * A null-object dataset type for a viewport that shows nothing. It has no modality, returns empty
 * labels and weight 0, and rejects every dataset whatever the other inspectors, context or
 * preference.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

/**
 * An empty viewport: it shows nothing and matches nothing.
 */
public final class EmptyDatasetType implements DatasetType {
    /**
     * The private constructor makes this the only instance, and equals is not overridden, so all
     * comparisons fall back to identity with it.
     */
    public static final EmptyDatasetType INSTANCE = new EmptyDatasetType();

    private EmptyDatasetType() {
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.empty();
    }

    @Override
    public boolean isAny() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getViewTypeLabel() {
        return "";
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        return "";
    }

    @Override
    public Match getDicomMatch() {
        // Returns the shared default match instead of null, so code that reads the match of any
        // type gets a usable value here too.
        return CaptureUtilities.DEFAULT_DICOM_MATCH;
    }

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
    public String toString() {
        return "Empty";
    }
}
