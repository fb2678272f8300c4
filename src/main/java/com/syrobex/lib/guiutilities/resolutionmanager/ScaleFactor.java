/*
 * An immutable, strictly positive multiplier for interface sizes: of checks the value, scale
 * multiplies a font size by it, and two factors are equal exactly when their doubles compare
 * equal.
 */
package com.syrobex.lib.guiutilities.resolutionmanager;

/**
 * How much bigger than normal the user interface is drawn on the current screens (1 = normal).
 */
public final class ScaleFactor {
    public static final ScaleFactor ONE = new ScaleFactor(1d);

    private final double factor;

    private ScaleFactor(double factor) {
        this.factor = factor;
    }

    public static ScaleFactor of(double factor) {
        // Negating a greater-than test rejects NaN as well as zero and negative values, since
        // every comparison with NaN is false.
        if (!(factor > 0d)) {
            throw new IllegalArgumentException("Scale factor must be positive: " + factor);
        }
        return new ScaleFactor(factor);
    }

    public double getFactor() {
        return factor;
    }

    public float scale(float size) {
        return (float) (size * factor);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ScaleFactor && Double.compare(factor, ((ScaleFactor) other).factor) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(factor);
    }

    @Override
    public String toString() {
        return "x" + factor;
    }
}
