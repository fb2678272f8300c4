package com.syrobex.datamodels.dicom;

import java.util.Locale;

/**
 * Radiographic view positions (the View Position attribute's defined terms).
 */
public enum ViewPosition {

    AP, PA, LL, RL, RLD, LLD, RLO, LLO, LATERAL, OBLIQUE,
    /** No known position. */
    UNKNOWN;

    /**
     * @return the position of that text (case ignored), {@link #UNKNOWN} when none
     */
    public static ViewPosition fromString(String text) {
        if (text == null) {
            return UNKNOWN;
        }
        String key = text.trim().toUpperCase(Locale.ROOT);
        if (key.equals("LAT")) {
            return LATERAL;
        }
        for (ViewPosition position : values()) {
            if (position.name().equals(key)) {
                return position;
            }
        }
        return UNKNOWN;
    }
}
