package com.syrobex.viewer.intelepacs;

import MelvaVo.StudyRecord;

import com.syrobex.datamodels.ModelProperty;

/**
 * Properties an archive search row carries besides its DICOM attributes.
 */
public final class IntelePacsProperties {
    /** The series row the model was made from. */
    public static final ModelProperty<StudyRecord> SERIES_RECORD = new ModelProperty<>(StudyRecord.class, "SeriesRecord", "Series Record");

    private IntelePacsProperties() {
    }
}
