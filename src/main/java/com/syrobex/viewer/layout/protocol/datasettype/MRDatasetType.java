/*
 * A dataset type for MR views that may ask for an orientation, a contrast presence and a set of
 * sequence or option modifiers. The constructor fixes these and derives the matching weight from
 * them. matches checks the MR modality first, then each requested attribute against the dataset's
 * DICOM values, and hands the outcome to isMatchSatisfied from AbstractDatasetType. Labels are
 * built from the orientation and modifier short labels.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An MR view: orientation, contrast, sequence and options of the dataset, and the series
 * description match.
 */
public class MRDatasetType extends AbstractDatasetType {
    /**
     * The weight added for each requested attribute; every modifier counts once.
     */
    private static final int ATTRIBUTE_WEIGHT = 5;

    private final ViewOrientation mViewOrientation;
    private final ContrastPresence mContrastPresence;
    private final ImmutableSet<MRViewModifier> mModifiers;

    public MRDatasetType(Match match, ViewOrientation viewOrientation, ContrastPresence contrastPresence,
            Set<MRViewModifier> modifiers) {
        super(match);
        mViewOrientation = viewOrientation;
        mContrastPresence = contrastPresence;
        // Later changes to the caller's set do not reach this type, and iteration keeps the given
        // set's order.
        mModifiers = ImmutableSet.copyOf(modifiers);
        // For example, a dicom match weight of 2 with orientation set, no contrast and modifiers
        // {T1, FAT_SAT} gives 2 + 5 * (2 + 1 + 0) = 17.
        setMatchingWeight(getDicomMatchWeight() + ATTRIBUTE_WEIGHT * (mModifiers.size()
                + (viewOrientation == null ? 0 : 1) + (contrastPresence == null ? 0 : 1)));
    }

    public ViewOrientation getViewOrientation() {
        return mViewOrientation;
    }

    public ContrastPresence getContrastPresence() {
        return mContrastPresence;
    }

    public ImmutableSet<MRViewModifier> getModifiers() {
        return mModifiers;
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.MR);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.MR.getLabel();
    }

    @Override
    public String getLabel() {
        String modifiers = mModifiers.stream().map(MRViewModifier::getShortLabel).collect(Collectors.joining(" "));
        String orientation = mViewOrientation == null ? "" : mViewOrientation.getShortLabel();
        // Orientation comes first, then the modifiers joined with spaces; trim drops the stray
        // space when either part is empty. For example, no orientation with {T1, FAT_SAT} gives
        // "T1 FS".
        return (orientation + " " + modifiers).trim();
    }

    @Override
    public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel,
            String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
        // With no contrast requested, the incoming label passes through. Otherwise the contrast
        // short label is appended after a space, or stands alone when the incoming label is null.
        String contrast = mContrastPresence == null ? contrastPresenceLabel
                : ((contrastPresenceLabel == null ? "" : contrastPresenceLabel + " ") + mContrastPresence.getShortLabel());
        return super.makeViewOptionsLabel(viewOrientationLabel, sliceThicknessLabel, windowLevelLabel, contrast,
                seriesDescrLabel);
    }

    @Override
    protected boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors,
            MatchContext matchContext) {
        // Modality is checked first, so non-MR datasets are rejected before any attribute is read.
        if (!DatasetTypeUtils.isModality(LogicalModality.MR, inspector)) {
            return false;
        }
        if (mViewOrientation == null && mContrastPresence == null && mModifiers.isEmpty()) {
            // With nothing requested, generic datasets are not excluded and only the superclass
            // check decides.
            return isMatchSatisfied(true, inspector);
        }
        // Once any attribute is requested, generic datasets are rejected.
        if (DatasetTypeUtils.isGenericDataset(inspector)) {
            return false;
        }
        DicomValueAccessor accessor = inspector.getDicomValueAccessor();
        // The orientation is compared by reference with the one ViewOrientationInspector reads
        // from the accessor.
        boolean matches = mViewOrientation == null || mViewOrientation == ViewOrientationInspector.lookup(accessor);
        matches = matches && (mContrastPresence == null || DatasetTypeUtils.matchesContrast(mContrastPresence, accessor));
        // Every modifier must hold; after the first failure, && skips the remaining matchModifier
        // calls.
        for (MRViewModifier modifier : mModifiers) {
            matches = matches && MRDatasetTypeModifierUtils.matchModifier(modifier, accessor);
        }
        return isMatchSatisfied(matches, inspector);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mViewOrientation, mContrastPresence, mModifiers);
    }

    @Override
    public boolean equals(Object obj) {
        // The cast below is reached only after super.equals accepts obj. Orientation and contrast
        // are compared by reference, modifiers by set equality.
        if (!super.equals(obj)) {
            return false;
        }
        MRDatasetType other = (MRDatasetType) obj;
        return mViewOrientation == other.mViewOrientation && mContrastPresence == other.mContrastPresence
                && mModifiers.equals(other.mModifiers);
    }
}
