/*
 * Pairs a mammography view with the study it comes from, or stands for an empty slot when the view
 * is null. It also turns itself into the single-viewport view description a step layout needs.
 * Blank and real definitions compare by value, so they can be kept in sets and looked up.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.viewer.layout.protocol.DefaultViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;

import java.util.Objects;

/**
 * One view of a mammography step: a mammography view of a study in the timeline, or a blank
 * viewport.
 */
public final class MammographyViewDefinition {
    private final MammographyView mView;
    private final ChronologyTag mChronologyTag;

    public MammographyViewDefinition(MammographyView view, ChronologyTag chronologyTag) {
        mView = view;
        // The tag is required even for a blank, although a blank's description ignores it.
        mChronologyTag = Objects.requireNonNull(chronologyTag);
    }

    /** The view; null for a blank viewport. */
    public MammographyView getMammographyView() {
        return mView;
    }

    public ChronologyTag getChronologyTag() {
        return mChronologyTag;
    }

    public boolean isBlank() {
        return mView == null;
    }

    public ViewDescription toViewDescription() {
        if (isBlank()) {
            // A blank always becomes an empty dataset type on the current study, whatever tag it
            // holds.
            return DefaultViewDescription.create(EmptyDatasetType.INSTANCE, ChronologyTags.CURRENT,
                    LogicalModality.MAMMOGRAPHY, false, new Grid(1, 1));
        }
        return DefaultViewDescription.create(new MammographyViewDatasetType(mView), mChronologyTag,
                LogicalModality.MAMMOGRAPHY, false, new Grid(1, 1));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MammographyViewDefinition)) {
            return false;
        }
        MammographyViewDefinition other = (MammographyViewDefinition) o;
        // The view may be null, hence Objects.equals; two blanks with equal tags are equal.
        return Objects.equals(mView, other.mView) && mChronologyTag.equals(other.mChronologyTag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mView, mChronologyTag);
    }

    @Override
    public String toString() {
        return isBlank() ? "blank" : mView + " " + mChronologyTag.getLabel();
    }
}
