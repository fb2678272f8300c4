package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.InitialisationPerformer;

/**
 * An entry of a DICOMDIR export: a series to write, with the label shown for it.
 */
public class DicomDirItem {
    private final InitialisationPerformer series;
    private final String label;

    public DicomDirItem(InitialisationPerformer series, String label) {
        this.series = series;
        this.label = label;
    }

    public InitialisationPerformer getSeries() {
        return series;
    }

    /** An item without a series has nothing to write, so the export cannot take it. */
    public boolean isDisabled() {
        return series == null;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
