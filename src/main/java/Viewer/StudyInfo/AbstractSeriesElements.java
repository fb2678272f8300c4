package Viewer.StudyInfo;

import Viewer.KeyImage.KeyImageSeriesType;

import com.archimed.dicom.DDate;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;

/**
 * Base of the series headers built from study-list records rather than DICOM objects: the values
 * come from the record, keyed by dictionary index, and there are no image objects.
 */
public abstract class AbstractSeriesElements extends AbstractSeriesHeader {
    public abstract SeriesType getSeriesType();

    @Override
    protected void checkIndex(int index) {
        if (index < -1 || index > Math.max(0, getNumberOfImages() - 1)) {
            throw new IndexOutOfBoundsException("No image " + index);
        }
    }

    /**
     * The series type named by the record; when the record names none, the type follows from the
     * header's modality, and a PR series described as key images holds key image notes.
     */
    public static SeriesType resolveSeriesType(SeriesHeader header, String typeName) {
        if (typeName != null && !typeName.trim().isEmpty()) {
            return SeriesType.forName(typeName.trim());
        }
        if ("PR".equalsIgnoreCase(header.getSeriesModality())
                && KeyImagesDatasetType.isKeyImageDescription(header.getSeriesDescription())) {
            return KeyImageSeriesType.KEY_IMAGES;
        }
        return SeriesType.forModality(header.getSeriesModality());
    }

    /** A DICOM date from "yyyyMMdd" (dots allowed), or null for a blank value. */
    protected static DDate createDDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new DDate(value.trim().replace(".", ""));
    }
}
