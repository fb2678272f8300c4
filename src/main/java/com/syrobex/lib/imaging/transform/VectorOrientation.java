package com.syrobex.lib.imaging.transform;

/**
 * Tests on the relative direction of two vectors.
 */
public final class VectorOrientation {
    private VectorOrientation() {
    }

    /** True when the vectors point along the same line (either sense), within epsilon. */
    public static boolean isParallel(double epsilon, Coordinate4D vector1, Coordinate4D vector2) {
        if (vector1 == null || vector2 == null) {
            return false;
        }
        return vector1.isParallelTo(vector2, epsilon);
    }
}
