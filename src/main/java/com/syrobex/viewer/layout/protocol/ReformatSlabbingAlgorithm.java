/*
 * The three ways a slab combines its slices, each with the short label that ReformatData.toString
 * appends.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.LabeledEnum;

/**
 * How a reformatted slab combines its slices.
 */
public enum ReformatSlabbingAlgorithm implements LabeledEnum {
    MIP("MIP"),
    MINIP("MinIP"),
    AVERAGE("Avg");

    private final String mShortLabel;

    ReformatSlabbingAlgorithm(String shortLabel) {
        mShortLabel = shortLabel;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }
}
