/*
 * Captures one dataset's mammography view, series date, series number, study instance UID and
 * persistent image id, all read once from a DatasetInspector in the constructor and never changed
 * afterwards. Header values that may be missing are held as Optionals, while the persistent image
 * id is required and construction throws without it. equals and hashCode both cover all five
 * fields, so two instances built from the same header values are interchangeable in hashed
 * collections.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import Viewer.Layout.TomosynthesisUtils;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugUtilities;

public class SimpleMammographyViewInfo implements MammographyViewInfo {

    private final MammographyView mView;
    private final Optional<Integer> mSeriesNumber;
    private final Optional<String> mSeriesDate;
    private final Optional<String> mStudyInstanceUid;
    private final PersistentImageId mPersistentImageId;

    public SimpleMammographyViewInfo(DatasetInspector inspector) {
        // A null inspector fails here with a NullPointerException before any header value is read.
        Preconditions.checkNotNull(inspector);

        ImageDicomValueAccessor accessor = inspector.getDicomValueAccessor();

        mView = InspectorFactory.getMammographyView(inspector);
        mSeriesDate = Optional.fromNullable(inspector.getSeriesHeader().getSeriesDate());
        mStudyInstanceUid = Optional.fromNullable(inspector.getSeriesHeader().getStudyInstanceUid());
        // The id has to be assigned before the series number is parsed, because the parse warning
        // prints getPersistentImageId(); swapping these two lines would print null in that
        // message.
        mPersistentImageId = createPersistentImageId(accessor);
        mSeriesNumber = extractSeriesNumber(inspector);
    }

    @Override
    public MammographyView getMammographyView() {
        return mView;
    }

    @Override
    public Optional<String> getSeriesDate() {
        return mSeriesDate;
    }

    @Override
    public Optional<Integer> getSeriesNumber() {
        return mSeriesNumber;
    }

    @Override
    public Optional<String> getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    @Override
    public PersistentImageId getPersistentImageId() {
        return mPersistentImageId;
    }

    @Override
    public String toString() {
        return getMammographyView()
                + " studyUid[" + getStudyInstanceUid() + "] seriesNumber[" + getSeriesNumber()
                + "] seriesDate[" + getSeriesDate()
                + "] persistentImageId[" + getPersistentImageId() + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-based combination over the same five fields that equals compares,
        // keeping both methods consistent; the null checks let a null view from the factory hash
        // as 0.
        result = prime * result + ((mPersistentImageId == null) ? 0 : mPersistentImageId.hashCode());
        result = prime * result + ((mSeriesDate == null) ? 0 : mSeriesDate.hashCode());
        result = prime * result + ((mSeriesNumber == null) ? 0 : mSeriesNumber.hashCode());
        result = prime * result + ((mStudyInstanceUid == null) ? 0 : mStudyInstanceUid.hashCode());
        result = prime * result + ((mView == null) ? 0 : mView.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a
        // SimpleMammographyViewInfo.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SimpleMammographyViewInfo other = (SimpleMammographyViewInfo) obj;
        if (mPersistentImageId == null) {
            if (other.mPersistentImageId != null) {
                return false;
            }
        } else if (!mPersistentImageId.equals(other.mPersistentImageId)) {
            return false;
        }
        if (mSeriesDate == null) {
            if (other.mSeriesDate != null) {
                return false;
            }
        } else if (!mSeriesDate.equals(other.mSeriesDate)) {
            return false;
        }
        if (mSeriesNumber == null) {
            if (other.mSeriesNumber != null) {
                return false;
            }
        } else if (!mSeriesNumber.equals(other.mSeriesNumber)) {
            return false;
        }
        if (mStudyInstanceUid == null) {
            if (other.mStudyInstanceUid != null) {
                return false;
            }
        } else if (!mStudyInstanceUid.equals(other.mStudyInstanceUid)) {
            return false;
        }
        if (mView == null) {
            if (other.mView != null) {
                return false;
            }
        } else if (!mView.equals(other.mView)) {
            return false;
        }
        return true;
    }

    private Optional<Integer> extractSeriesNumber(final DatasetInspector inspector) {
        try {
            // "12" gives Optional.of(12); a null, empty or non-numeric value such as " 12" makes
            // parseInt throw NumberFormatException, which becomes absent with a warning instead of
            // failing construction.
            return Optional.of(Integer.parseInt(inspector.getSeriesHeader().getSeriesNumber()));
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Can not parse series number for "
                    + getPersistentImageId() + ": " + e.getMessage());
            return Optional.absent();
        }
    }

    private static PersistentImageId createPersistentImageId(final ImageDicomValueAccessor accessor) {
        // Both element values are read with a null default, and checkNotNull turns a missing value
        // into a NullPointerException, so a dataset without either value cannot be wrapped.
        return TomosynthesisUtils.createPersistentImageId(
                Preconditions.checkNotNull(accessor.getElementValueString(426, (String) null)),
                Preconditions.checkNotNull(accessor.getElementValueString(63, (String) null)));
    }
}
