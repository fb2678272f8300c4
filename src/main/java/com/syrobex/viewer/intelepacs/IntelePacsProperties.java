package com.syrobex.viewer.intelepacs;

import com.syrobex.datamodels.ModelProperty;

/**
 * Properties an archive search row carries besides its DICOM attributes.
 */
public final class IntelePacsProperties {
    /** The series row (a MelvaVo.SeriesRow) the model was made from. */
    public static final ModelProperty<Object> SERIES_RECORD = new ModelProperty<>(Object.class, "SeriesRecord", "Series Record");

    private IntelePacsProperties() {
    }
}
