package com.syrobex.datamodels.dicom;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.Optional;

/**
 * Reads {@link DicomVector}s from DICOM values.
 */
public final class DicomVectors {

    /** Image Orientation (Patient) (0020,0037). */
    private static final int IMAGE_ORIENTATION_PATIENT = CustomDDictEntries.indexOf(0x0020, 0x0037);

    private DicomVectors() {
    }

    /**
     * @return the direction of the image rows (first three values of Image Orientation (Patient))
     */
    public static Optional<DicomVector> getRowVector(ImageDicomValueAccessor accessor) {
        return getSpatialVector(accessor.getElementValue(IMAGE_ORIENTATION_PATIENT), 0);
    }

    /**
     * @return the direction of the image columns (last three values of Image Orientation (Patient))
     */
    public static Optional<DicomVector> getColumnVector(ImageDicomValueAccessor accessor) {
        return getSpatialVector(accessor.getElementValue(IMAGE_ORIENTATION_PATIENT), 1);
    }

    /**
     * @param elementValue a multi-valued element of numbers (numbers or their text)
     * @param row which group of three values: 0 for values 1-3, 1 for values 4-6
     * @return the vector, empty when the element lacks those values or they are not numbers
     */
    public static Optional<DicomVector> getSpatialVector(Object elementValue, int row) {
        if (!(elementValue instanceof Object[])) {
            return Optional.empty();
        }
        Object[] values = (Object[]) elementValue;
        int first = row * 3;
        if (values.length < first + 3) {
            return Optional.empty();
        }
        double[] xyz = new double[3];
        for (int i = 0; i < 3; i++) {
            Object value = values[first + i];
            if (value instanceof Number) {
                xyz[i] = ((Number) value).doubleValue();
            } else if (value != null) {
                try {
                    xyz[i] = Double.parseDouble(value.toString().trim());
                } catch (NumberFormatException e) {
                    return Optional.empty();
                }
            } else {
                return Optional.empty();
            }
        }
        return Optional.of(new DicomVector(xyz[0], xyz[1], xyz[2]));
    }

    /**
     * @return the axis along which the vector is longest (the first of equal ones)
     */
    public static DicomVector.Axis getMajorSpatialAxis(DicomVector vector) {
        DicomVector.Axis major = DicomVector.Axis.X;
        for (DicomVector.Axis axis : DicomVector.Axis.values()) {
            if (Math.abs(vector.get(axis)) > Math.abs(vector.get(major))) {
                major = axis;
            }
        }
        return major;
    }
}
