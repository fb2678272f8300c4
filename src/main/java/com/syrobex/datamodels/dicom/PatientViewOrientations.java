package com.syrobex.datamodels.dicom;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.Optional;
import java.util.function.Function;

/**
 * Works out a {@link PatientViewOrientation} from an image's DICOM values.
 */
public final class PatientViewOrientations {

    /** Patient Orientation (0020,0020). */
    private static final int PATIENT_ORIENTATION = 436;

    private PatientViewOrientations() {
    }

    /**
     * From Patient Orientation: the first letter of each of its two values (a value such as "FL"
     * counts by its main direction).
     *
     * @return empty when the element is missing or holds unknown letters
     */
    public static Optional<PatientViewOrientation> fromPatientOrientation(ImageDicomValueAccessor accessor) {
        Object value = accessor.getElementValue(PATIENT_ORIENTATION);
        if (!(value instanceof Object[]) || ((Object[]) value).length < 2) {
            return Optional.empty();
        }
        Object[] values = (Object[]) value;
        ImageDirection row = firstLetter(values[0]);
        ImageDirection column = firstLetter(values[1]);
        return row == null || column == null ? Optional.empty() : Optional.of(new PatientViewOrientation(row, column));
    }

    private static ImageDirection firstLetter(Object value) {
        String text = value == null ? "" : value.toString().trim();
        return text.isEmpty() ? null : ImageDirection.lookupByLetterId(text.substring(0, 1));
    }

    /**
     * From Image Orientation (Patient), each vector taken along its major axis.
     */
    public static Optional<PatientViewOrientation> fromImageOrientationPatient(ImageDicomValueAccessor accessor) {
        return fromImageOrientationPatient(accessor, DicomVectors::getMajorSpatialAxis, DicomVectors::getMajorSpatialAxis);
    }

    /**
     * From Image Orientation (Patient), the axis of each vector chosen by the given functions and
     * the direction along it by the sign of the vector's component on that axis.
     *
     * @return empty when the element is missing, or a vector has no component on its axis
     */
    public static Optional<PatientViewOrientation> fromImageOrientationPatient(ImageDicomValueAccessor accessor,
            Function<DicomVector, DicomVector.Axis> rowAxis, Function<DicomVector, DicomVector.Axis> columnAxis) {
        Optional<DicomVector> row = DicomVectors.getRowVector(accessor);
        Optional<DicomVector> column = DicomVectors.getColumnVector(accessor);
        if (!row.isPresent() || !column.isPresent()) {
            return Optional.empty();
        }
        ImageDirection rowDirection = direction(row.get(), rowAxis.apply(row.get()));
        ImageDirection columnDirection = direction(column.get(), columnAxis.apply(column.get()));
        return rowDirection == null || columnDirection == null ? Optional.empty()
                : Optional.of(new PatientViewOrientation(rowDirection, columnDirection));
    }

    private static ImageDirection direction(DicomVector vector, DicomVector.Axis axis) {
        double component = vector.get(axis);
        return component == 0 ? null : ImageDirection.of(axis, component);
    }
}
