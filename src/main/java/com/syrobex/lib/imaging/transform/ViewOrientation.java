package com.syrobex.lib.imaging.transform;

import DataStructures.LabeledEnum;

import java.util.Arrays;
import java.util.List;

/**
 * The anatomical plane an image lies in, found from the major axis of its normal.
 */
public enum ViewOrientation implements LabeledEnum {
    AXIAL("Axial", "AX"),
    CORONAL("Coronal", "COR"),
    SAGITTAL("Sagittal", "SAG"),
    OBLIQUE("Oblique", "OBL");

    private final String label;
    private final String shortLabel;

    ViewOrientation(String label, String shortLabel) {
        this.label = label;
        this.shortLabel = shortLabel;
    }

    public String getLabel() {
        return label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    /** The orientations a protocol may ask for. */
    public static List<ViewOrientation> getSupportedValues() {
        return Arrays.asList(AXIAL, CORONAL, SAGITTAL);
    }
}
