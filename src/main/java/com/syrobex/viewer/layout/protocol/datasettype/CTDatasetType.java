/*
 * Describes a CT view to match. The dataset must be CT, and may also be required to have a given
 * view orientation, contrast presence and slice thickness range, on top of the series description
 * match that the base class tests. Each of these three criteria that is set adds 5 to the match's
 * term count as weight. The window level is stored for display and counts in equality and hashing,
 * but not in matching or weight.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * A CT view: orientation, contrast and slice thickness of the dataset's images, and the series
 * description match. The window level is applied on display, not matched.
 */
public class CTDatasetType extends AbstractDatasetType {
    private static final int ATTRIBUTE_WEIGHT = 5;

    private final ViewOrientation mViewOrientation;
    private final ContrastPresence mContrastPresence;
    private final DatasetTypeSliceThickness mSliceThickness;
    private final ViewWindowLevel mWindowLevel;

    public CTDatasetType(Match seriesDescriptionMatch, ViewOrientation viewOrientation,
            ContrastPresence contrastPresence, DatasetTypeSliceThickness sliceThickness, ViewWindowLevel windowLevel) {
        super(seriesDescriptionMatch);
        mViewOrientation = viewOrientation;
        mContrastPresence = contrastPresence;
        mSliceThickness = sliceThickness;
        mWindowLevel = windowLevel;
        // Weight example: a match of 1 term with orientation and slice thickness set gives 1 + 5 +
        // 5 = 11.
        int weight = getDicomMatchWeight();
        weight += viewOrientation == null ? 0 : ATTRIBUTE_WEIGHT;
        weight += contrastPresence == null ? 0 : ATTRIBUTE_WEIGHT;
        weight += sliceThickness == null ? 0 : ATTRIBUTE_WEIGHT;
        setMatchingWeight(weight);
    }

    /**
     * True only when the trimmed slice thickness string parses as a double; getSliceThickness
     * below throws for the values this rejects, so call this first.
     */
    public static boolean hasSliceThickness(DicomValueAccessor valueAccessor) {
        try {
            Double.parseDouble(valueAccessor.getElementValueString(DatasetTypeUtils.SLICE_THICKNESS, "").trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static double getSliceThickness(DicomValueAccessor valueAccessor) {
        return Double.parseDouble(valueAccessor.getElementValueString(DatasetTypeUtils.SLICE_THICKNESS, "").trim());
    }

    public ViewOrientation getViewOrientation() {
        return mViewOrientation;
    }

    public ContrastPresence getContrastPresence() {
        return mContrastPresence;
    }

    public DatasetTypeSliceThickness getSliceThickness() {
        return mSliceThickness;
    }

    public ViewWindowLevel getWindowLevel() {
        return mWindowLevel;
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.CT);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.CT.getLabel();
    }

    @Override
    public String getLabel() {
        // Empty when no orientation is set, which is then also what the base class's view type
        // label returns.
        return mViewOrientation == null ? "" : mViewOrientation.getShortLabel();
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        // A caller's label, even an empty one, replaces the range label; an empty result is
        // dropped later by the base join.
        String thickness = sliceThicknessLabel != null ? sliceThicknessLabel
                : mSliceThickness == null ? null : mSliceThickness.getShortLabel();
        String contrast = mContrastPresence == null ? null : mContrastPresence.getShortLabel();
        // Example: with MEDIUM and WITH_CONTRAST set and every label null except window level
        // "W/L", the result is "Medium W/L +C"; the base leaves out the orientation label.
        return super.makeViewOptionsLabel(viewOrientationLabel, thickness, windowLevelLabel,
                join(contrastPresenceLabel, contrast), seriesDescrLabel);
    }

    private static String join(String a, String b) {
        if (a == null || a.isEmpty()) {
            return b;
        }
        return b == null ? a : a + " " + b;
    }

    @Override
    protected boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext) {
        if (!DatasetTypeUtils.isModality(LogicalModality.CT, inspector)) {
            return false;
        }
        // With none of its own criteria set, the series description match alone decides, and
        // generic datasets are still allowed.
        if (mViewOrientation == null && mContrastPresence == null && mSliceThickness == null) {
            return isMatchSatisfied(true, inspector);
        }
        // Any criterion of its own rules out a generic dataset before its values are read.
        if (DatasetTypeUtils.isGenericDataset(inspector)) {
            return false;
        }
        DicomValueAccessor accessor = inspector.getDicomValueAccessor();
        boolean matches = true;
        if (mViewOrientation != null) {
            matches = mViewOrientation == ViewOrientationInspector.lookup(accessor);
        }
        if (matches && mContrastPresence != null) {
            matches = DatasetTypeUtils.matchesContrast(mContrastPresence, accessor);
        }
        if (matches && mSliceThickness != null) {
            // Every image must carry a parsable thickness inside the range, and the first failure
            // ends the loop. A dataset with no image ids passes this test.
            for (ImageId imageId : inspector.getImageIds()) {
                DicomValueAccessor imageAccessor = inspector.getImageSource().getValueAccessor(imageId);
                if (!hasSliceThickness(imageAccessor) || !mSliceThickness.contains(getSliceThickness(imageAccessor))) {
                    matches = false;
                    break;
                }
            }
        }
        // The base class adds the series description test unless the relaxed pass is running.
        return isMatchSatisfied(matches, inspector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mViewOrientation, mContrastPresence, mSliceThickness, mWindowLevel);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        CTDatasetType other = (CTDatasetType) obj;
        // Contrast and orientation compare by reference, thickness and window level by equals; the
        // cast is safe because the base equals rejects other classes.
        return mViewOrientation == other.mViewOrientation && mContrastPresence == other.mContrastPresence
                && Objects.equals(mSliceThickness, other.mSliceThickness)
                && Objects.equals(mWindowLevel, other.mWindowLevel);
    }
}
