package com.syrobex.datamodels.dicom;

/**
 * A direction or position in the patient coordinate system (x towards the patient's left, y
 * towards the posterior, z towards the head), as DICOM gives it.
 */
public final class DicomVector {

    /**
     * The axes of the patient coordinate system.
     */
    public enum Axis {
        X, Y, Z
    }

    private final double x;
    private final double y;
    private final double z;

    public DicomVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double get(Axis axis) {
        switch (axis) {
            case X:
                return x;
            case Y:
                return y;
            default:
                return z;
        }
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
