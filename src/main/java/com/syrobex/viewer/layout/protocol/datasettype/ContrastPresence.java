package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import java.util.Arrays;
import java.util.List;

/**
 * Whether a view asks for a dataset acquired with or without contrast.
 */
public enum ContrastPresence implements LabeledEnum {
    WITH_CONTRAST("+C"),
    WITHOUT_CONTRAST("-C");

    private final String mShortLabel;

    ContrastPresence(String shortLabel) {
        mShortLabel = shortLabel;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    public static List<ContrastPresence> getPossibleValues() {
        return Arrays.asList(values());
    }
}
