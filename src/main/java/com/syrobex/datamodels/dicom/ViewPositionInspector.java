package com.syrobex.datamodels.dicom;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

import java.util.Locale;

/**
 * Works out the view position of a radiograph from View Position, or from the series
 * description when asked and View Position tells nothing.
 */
public final class ViewPositionInspector {

    private static final int SERIES_DESCRIPTION = 97;

    private ViewPositionInspector() {
    }

    /**
     * @param fallbackToSeriesDescription whether the words of the series description (e.g.
     *        "CHEST PA", "LAT") are read when View Position is missing or unknown
     */
    public static ViewPosition lookup(DicomValueAccessor accessor, boolean fallbackToSeriesDescription) {
        ViewPosition position = ViewPosition.fromString(
                accessor.getElementValueString(CustomDDictEntries.indexOf(0x0018, 0x5101), null));
        if (position == ViewPosition.UNKNOWN && fallbackToSeriesDescription) {
            String description = accessor.getElementValueString(SERIES_DESCRIPTION, "");
            for (String word : description.toUpperCase(Locale.ROOT).split("[^A-Z]+")) {
                ViewPosition candidate = ViewPosition.fromString(word);
                if (candidate != ViewPosition.UNKNOWN) {
                    return candidate;
                }
            }
        }
        return position;
    }
}
