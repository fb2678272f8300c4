package com.syrobex.datamodels.dicom.mammography;

import java.util.Objects;

/**
 * Shows and compares mammography views.
 */
public final class MammographyViewUtils {

    private MammographyViewUtils() {
    }

    /**
     * @return laterality letter, view abbreviation and modifiers, e.g. "LCC", "RMLO M"
     */
    public static String getUiString(MammographyView view) {
        StringBuilder text = new StringBuilder(view.getLaterality().getDicomValue());
        text.append(view.getViewCode().getAbbreviation());
        for (MammographyViewCode modifier : view.getModifiers()) {
            text.append(' ').append(modifier.getAbbreviation());
        }
        return text.toString();
    }

    /**
     * @return true when the views have the same view code and modifiers, whatever their sides
     */
    public static boolean equalsIgnoreLaterality(MammographyView view, MammographyView other) {
        return view.getViewCode() == other.getViewCode() && Objects.equals(view.getModifiers(), other.getModifiers());
    }
}
