package com.syrobex.datamodels.dicom;

/**
 * The patient directions DICOM names by one letter (Patient Orientation values).
 */
public enum ImageDirection {

    LEFT("L", DicomVector.Axis.X, 1),
    RIGHT("R", DicomVector.Axis.X, -1),
    POSTERIOR("P", DicomVector.Axis.Y, 1),
    ANTERIOR("A", DicomVector.Axis.Y, -1),
    HEAD("H", DicomVector.Axis.Z, 1),
    FOOT("F", DicomVector.Axis.Z, -1);

    private final String letterId;
    private final DicomVector.Axis axis;
    private final int sign;

    ImageDirection(String letterId, DicomVector.Axis axis, int sign) {
        this.letterId = letterId;
        this.axis = axis;
        this.sign = sign;
    }

    public String getLetterId() {
        return letterId;
    }

    public DicomVector.Axis getAxis() {
        return axis;
    }

    /**
     * @return +1 when the direction points along its axis, -1 when against it
     */
    public int getSign() {
        return sign;
    }

    /**
     * @return the direction of that letter (case ignored), or null
     */
    public static ImageDirection lookupByLetterId(String letterId) {
        if (letterId == null) {
            return null;
        }
        for (ImageDirection direction : values()) {
            if (direction.letterId.equalsIgnoreCase(letterId.trim())) {
                return direction;
            }
        }
        return null;
    }

    /**
     * @return the direction along that axis with that sign
     */
    public static ImageDirection of(DicomVector.Axis axis, double sign) {
        for (ImageDirection direction : values()) {
            if (direction.axis == axis && direction.sign == (sign < 0 ? -1 : 1)) {
                return direction;
            }
        }
        throw new IllegalArgumentException("No direction for " + axis);
    }
}
