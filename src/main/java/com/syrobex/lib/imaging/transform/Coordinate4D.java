package com.syrobex.lib.imaging.transform;

import com.syrobex.datamodels.dicom.DicomVector;

/**
 * A point or vector in patient space with a homogeneous fourth component (1 for points, 0 for
 * vectors made by differences). The spatial operations use the first three components only.
 */
public class Coordinate4D {
    public static final Coordinate4D ZERO_COORD = new Coordinate4D(0, 0, 0, 0);

    private final double[] values;

    public Coordinate4D(double x, double y, double z) {
        this(x, y, z, 1);
    }

    public Coordinate4D(double x, double y, double z, double w) {
        values = new double[] {x, y, z, w};
    }

    public static Coordinate4D from(DicomVector vector) {
        return new Coordinate4D(vector.getX(), vector.getY(), vector.getZ());
    }

    public double get(int index) {
        return values[index];
    }

    /** The homogeneous component: 1 for points, 0 for vectors. */
    public double getW() {
        return values[3];
    }

    /** Index (0..2) of the spatial component with the largest magnitude. */
    public int getMajorSpatialIndex() {
        int major = 0;
        for (int i = 1; i < 3; i++) {
            if (Math.abs(values[i]) > Math.abs(values[major])) {
                major = i;
            }
        }
        return major;
    }

    public double spatialDotProduct(Coordinate4D other) {
        return values[0] * other.values[0] + values[1] * other.values[1] + values[2] * other.values[2];
    }

    public double spatialLength() {
        return Math.sqrt(spatialDotProduct(this));
    }

    public Coordinate4D cross(Coordinate4D other) {
        return new Coordinate4D(
                values[1] * other.values[2] - values[2] * other.values[1],
                values[2] * other.values[0] - values[0] * other.values[2],
                values[0] * other.values[1] - values[1] * other.values[0],
                0);
    }

    public Coordinate4D plus(Coordinate4D other) {
        return new Coordinate4D(values[0] + other.values[0], values[1] + other.values[1],
                values[2] + other.values[2], Math.max(values[3], other.values[3]));
    }

    public Coordinate4D minus(Coordinate4D other) {
        return new Coordinate4D(values[0] - other.values[0], values[1] - other.values[1],
                values[2] - other.values[2], values[3] - other.values[3]);
    }

    public Coordinate4D times(double factor) {
        return new Coordinate4D(values[0] * factor, values[1] * factor, values[2] * factor, values[3]);
    }

    /** Scales the spatial components in place. */
    public void timesEquals(double factor) {
        for (int i = 0; i < 3; i++) {
            values[i] *= factor;
        }
    }

    /** A copy with unit spatial length; a zero vector is returned unchanged. */
    public Coordinate4D normalizeSpatialLength() {
        double length = spatialLength();
        if (length == 0) {
            return new Coordinate4D(values[0], values[1], values[2], values[3]);
        }
        return times(1.0 / length);
    }

    /** Compares the spatial components only. */
    public boolean isNear(Coordinate4D other, double tolerance) {
        return other != null && minus(other).spatialLength() <= tolerance;
    }

    /** Spatial components within spatialTolerance, fourth component within wTolerance. */
    public boolean isNear(Coordinate4D other, double spatialTolerance, double wTolerance) {
        if (other == null) {
            return false;
        }
        return minus(other).spatialLength() <= spatialTolerance && Math.abs(values[3] - other.values[3]) <= wTolerance;
    }

    /** True when the cross product of the two normalised vectors is within the tolerance of zero. */
    public boolean isParallelTo(Coordinate4D other, double tolerance) {
        Coordinate4D a = normalizeSpatialLength();
        Coordinate4D b = other.normalizeSpatialLength();
        return a.cross(b).spatialLength() <= tolerance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Coordinate4D && java.util.Arrays.equals(values, ((Coordinate4D) o).values);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return "(" + values[0] + ", " + values[1] + ", " + values[2] + ", " + values[3] + ")";
    }
}
