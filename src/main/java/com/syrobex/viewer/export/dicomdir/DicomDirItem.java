package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.LoadableSeries;

/**
 * An entry of a DICOMDIR export: a series to write.
 */
public class DicomDirItem {
    private final LoadableSeries series;

    public DicomDirItem(LoadableSeries series) {
        this.series = series;
    }

    /** An item without a series has nothing to write, so the export cannot take it. */
    public boolean isDisabled() {
        return series == null;
    }
}
