package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * The mammography view of one image with the series and study data the tomosynthesis views are
 * matched by.
 */
public interface MammographyViewInfo {

    MammographyView getMammographyView();

    Optional<String> getSeriesDate();

    Optional<Integer> getSeriesNumber();

    Optional<String> getStudyInstanceUid();

    PersistentImageId getPersistentImageId();
}
