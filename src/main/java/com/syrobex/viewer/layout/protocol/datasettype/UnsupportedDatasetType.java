/*
 * Null-object dataset type reached through one shared instance. It has no modality and is not an
 * any type, and it shows a localized unsupported label for both labels. It builds an empty view
 * options label, uses the default DICOM match, never matches a dataset, and reports a matching
 * weight of -1.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.ProtocolLocalization;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Optional;

public class UnsupportedDatasetType implements DatasetType {

    /**
     * Sole instance; the private constructor prevents others, so callers can compare against
     * INSTANCE by identity.
     */
    public static final UnsupportedDatasetType INSTANCE = new UnsupportedDatasetType();

    private UnsupportedDatasetType() {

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
    public String getLabel() {
        return ProtocolLocalization.getString("UnsupportedDatasetType.Unsupported.Label");
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel, String windowLevelLabel, String contrastPresenceLabel,
            String seriesDescrLabel) {
        return "";
    }

    @Override
    public Match getDicomMatch() {
        return CaptureUtilities.DEFAULT_DICOM_MATCH;
    }

    /**
     * Returns false whatever the dataset, context or generic allowance, so no dataset is ever
     * matched to this type.
     */
    @Override
    public boolean matches(DatasetInspector dataset, Collection<DatasetInspector> otherDatasets,
                           MatchContext matchContext, boolean allowGenericDataset) {

        return false;
    }

    @Override
    public int getMatchingWeight() {
        return -1;
    }
}
