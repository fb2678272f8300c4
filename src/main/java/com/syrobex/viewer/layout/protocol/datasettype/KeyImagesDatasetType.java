/*
 * Recognises key-image series by series description alone, regardless of modality and of the other
 * datasets. The static matches reads the description from the series header, falling back to the
 * DICOM element. isKeyImageDescription then normalises it before testing, and the instance matches
 * simply delegates. Instances are interchangeable: all are equal and share one hash code.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.Locale;
import java.util.Optional;

/**
 * The key images of a study: a series whose description names it as key images.
 */
public class KeyImagesDatasetType implements DatasetType {
    static final String LABEL = "Key Images";

    public static boolean matches(DatasetInspector inspector) {
        String description = inspector.getSeriesHeader().getSeriesDescription();
        if (description == null || description.isEmpty()) {
            // The element is read only when the header gives null or empty. The "" default then
            // fails the test.
            description = inspector.getDicomValueAccessor().getElementValueString(DatasetTypeUtils.SERIES_DESCRIPTION, "");
        }
        return isKeyImageDescription(description);
    }

    /** Whether a series description names the series as key images. */
    public static boolean isKeyImageDescription(String description) {
        if (description == null) {
            return false;
        }
        // The description is trimmed, upper-cased with Locale.ROOT, and underscores become spaces.
        // For example, " key_images " becomes "KEY IMAGES" and passes the prefix test. "Key
        // Objects" must match whole, so "KEY OBJECTS SR" fails.
        String normalized = description.trim().toUpperCase(Locale.ROOT).replace('_', ' ');
        return normalized.startsWith("KEY IMAGE") || normalized.equals("KEY OBJECTS");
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
        return LABEL;
    }

    @Override
    public String getViewTypeLabel() {
        return LABEL;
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

    @Override
    public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext, boolean preferSingleMatch) {
        return matches(inspector);
    }

    @Override
    public int getMatchingWeight() {
        // A fixed weight of 1, whatever dataset matched.
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores state and also holds for subclasses; hashCode uses the constant label
        // so that it agrees.
        return obj instanceof KeyImagesDatasetType;
    }

    @Override
    public int hashCode() {
        return LABEL.hashCode();
    }

    @Override
    public String toString() {
        return LABEL;
    }
}
