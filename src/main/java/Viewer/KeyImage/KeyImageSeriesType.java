package Viewer.KeyImage;

import com.syrobex.datamodels.dicom.SeriesType;

/**
 * The type of a series of key images made in the viewer.
 */
public enum KeyImageSeriesType implements SeriesType {
    KEY_IMAGES;

    @Override
    public String getName() {
        return "KEY_IMAGES";
    }
}
