package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

/**
 * The kinds of ultrasound dataset: moving (cine) or still.
 */
public enum UltraSoundType implements LabeledEnum {
    CINE("Cine"),
    SCALAR("Scalar");

    private final String mShortLabel;

    UltraSoundType(String shortLabel) {
        mShortLabel = shortLabel;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }
}
