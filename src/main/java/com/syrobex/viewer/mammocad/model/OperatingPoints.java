package com.syrobex.viewer.mammocad.model;

/**
 * The maximum and recommended operating points of a CAD detection; either may be null.
 */
public final class OperatingPoints {

    private final Integer maximum;
    private final Integer recommended;

    public OperatingPoints(Integer maximum, Integer recommended) {
        this.maximum = maximum;
        this.recommended = recommended;
    }

    public Integer getMaximum() {
        return maximum;
    }

    public Integer getRecommended() {
        return recommended;
    }
}
