package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Base of the dataset types that test a dataset's own attributes and a DICOM (series description)
 * match. The match flag of {@link #matches(DatasetInspector, Collection, MatchContext, boolean)}
 * drops the DICOM match: the relaxed pass run when the strict pass found nothing.
 */
public abstract class AbstractDatasetType implements DatasetType {
    public static final String ANY_LABEL = "Any";
    public static final String SPECIFIC_LABEL = "Specific";

    private static final ThreadLocal<Boolean> IGNORE_DICOM_MATCH = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private final Match mDicomMatch;
    private int mMatchingWeight;

    protected AbstractDatasetType() {
        this(CaptureUtilities.DEFAULT_DICOM_MATCH);
    }

    protected AbstractDatasetType(Match dicomMatch) {
        mDicomMatch = dicomMatch == null ? CaptureUtilities.DEFAULT_DICOM_MATCH : dicomMatch;
    }

    /** Tests the dataset; implementations end with {@link #isMatchSatisfied(boolean, DatasetInspector)}. */
    protected abstract boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext);

    @Override
    public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext, boolean ignoreDicomMatch) {
        if (ignoreDicomMatch && getDicomMatchWeight() == 0) {
            // Nothing to drop: the relaxed pass would repeat the strict one.
            return false;
        }
        Boolean previous = IGNORE_DICOM_MATCH.get();
        IGNORE_DICOM_MATCH.set(ignoreDicomMatch);
        try {
            return matches(inspector, inspectors, matchContext);
        } finally {
            IGNORE_DICOM_MATCH.set(previous);
        }
    }

    /** The type's own test result combined with the DICOM match (unless the relaxed pass drops it). */
    protected boolean isMatchSatisfied(boolean typeMatches, DatasetInspector inspector) {
        if (!typeMatches) {
            return false;
        }
        return IGNORE_DICOM_MATCH.get() || DatasetTypeUtils.isMatch(mDicomMatch, inspector);
    }

    /** A type without values to test matches on the DICOM match alone. */
    protected static boolean isMatchOnly(Object values) {
        if (values == null) {
            return true;
        }
        return values instanceof Collection && ((Collection<?>) values).isEmpty();
    }

    @Override
    public boolean isAny() {
        return false;
    }

    @Override
    public String getViewTypeLabel() {
        return getLabel();
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        List<String> parts = new ArrayList<>();
        for (String part : new String[] { sliceThicknessLabel, windowLevelLabel, contrastPresenceLabel,
                seriesDescrLabel }) {
            if (part != null && !part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return String.join(" ", parts);
    }

    @Override
    public Match getDicomMatch() {
        return mDicomMatch;
    }

    protected int getDicomMatchWeight() {
        return DatasetTypeUtils.getTermCount(mDicomMatch);
    }

    protected void setMatchingWeight(int matchingWeight) {
        mMatchingWeight = matchingWeight;
    }

    @Override
    public int getMatchingWeight() {
        return mMatchingWeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), mDicomMatch);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(mDicomMatch, ((AbstractDatasetType) obj).mDicomMatch);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getLabel() + " " + mDicomMatch + "]";
    }

    /** The parts that are not blank, trimmed. */
    protected static List<String> filterBlanks(List<String> parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty()) {
                kept.add(part.trim());
            }
        }
        return kept;
    }

    /** The labels of the matching criteria of a view, one line. */
    protected static String getMatchingParametersString(List<String> matchingLabels) {
        return String.join(", ", filterBlanks(matchingLabels));
    }
}
