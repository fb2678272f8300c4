/*
 * Describes an X-ray view by the set of DICOM view positions it accepts plus an inherited DICOM
 * match, and decides whether a dataset fits it. The matching weight is fixed at construction: the
 * inherited match weight plus a bonus when positions are given. matches() checks modality first,
 * then either defers entirely to the inherited match or looks up the dataset's view position.
 * fallbackToImageSeriesDescription chooses how that lookup runs. Equality and hashing cover the
 * inherited state and the position set but not the labels.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.ViewPosition;
import com.syrobex.datamodels.dicom.ViewPositionInspector;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.xray.ViewDirection;

import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

public class XRayDatasetType extends AbstractDatasetType {

    /**
     * Bonus for a non-empty position set: a DICOM match weight of 3 becomes 8, while an empty set
     * leaves it at 3.
     */
    private static final int VIEW_POSITION_MATCH_WEIGHT = 5;

    private final Set<ViewPosition> mViewPositions;
    private final String mLabel;
    private final String mShortLabel;

    public XRayDatasetType(String label, Match dicomMatch, Collection<ViewPosition> viewPositions) {
        super(dicomMatch);

        mViewPositions = CollectionUtilities.finalSet(viewPositions);
        mLabel = label;
        // The short label is derived once from the display label and is returned as the view type
        // label.
        mShortLabel = ViewDirection.getShortLabel(mLabel);

        // Runs last because computeMatchingWeight reads mViewPositions through getViewPositions.
        setMatchingWeight(computeMatchingWeight());
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.XRAY);
    }

    private int computeMatchingWeight() {
        int weight = getDicomMatchWeight();

        if (!getViewPositions().isEmpty()) {
            weight += VIEW_POSITION_MATCH_WEIGHT;
        }

        return weight;
    }

    public Set<ViewPosition> getViewPositions() {
        return mViewPositions;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public String getViewTypeLabel() {
        return mShortLabel;
    }

    private boolean isMatchOnly() {
        return isMatchOnly(getViewPositions());
    }

    @Override
    public boolean matches(DatasetInspector dataset, Collection<DatasetInspector> otherDatasets,
                           MatchContext matchContext) {
        if (!DatasetTypeUtils.isModality(getModality().get(), dataset)) {
            return false;
        }

        // Match-only types skip the generic check and the position lookup. The position condition
        // is passed as true, so only the inherited match decides.
        if (isMatchOnly()) {
            return isMatchSatisfied(true, dataset);
        }

        // Generic datasets can only satisfy match-only types.
        if (DatasetTypeUtils.isGenericDataset(dataset)) {
            return false;
        }

        ViewPosition viewPosition = ViewPositionInspector.lookup(dataset.getDicomValueAccessor(),
                XRayDatasetType.fallbackToImageSeriesDescription(dataset));

        boolean isViewPositionMatch = getViewPositions().contains(viewPosition);

        return isMatchSatisfied(isViewPositionMatch, dataset);
    }

    /**
     * True when the series has exactly one image, or when its images disagree on element 97
     * compared case-insensitively, with missing values counting as empty. Example: values PA, pa,
     * LAT give the set {PA, LAT}, size 2, so true; PA, pa collapse to one entry, so false. A
     * series with no images gives false.
     */
    public static boolean fallbackToImageSeriesDescription(DatasetInspector dataset) {
        SeriesHeader header = dataset.getSeriesHeader();

        if (header.getNumberOfImages() == 1) {
            return true;
        }

        Set<String> seriesDescriptions = new HashSet<>();
        for (ImageId imageId : header.getImageIds()) {
            seriesDescriptions.add(header.getValueAccessor(imageId).getElementValueString(97, "").toUpperCase());
        }

        return seriesDescriptions.size() > 1;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Labels are not hashed, matching equals, which ignores them too.
        result = prime * result + (mViewPositions == null ? 0 : mViewPositions.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        XRayDatasetType other = (XRayDatasetType)obj;
        if (mViewPositions == null) {
            if (other.mViewPositions != null) {
                return false;
            }
        } else if (!mViewPositions.equals(other.mViewPositions)) {
            return false;
        }
        return true;
    }
}
