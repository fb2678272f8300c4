package com.syrobex.datamodels.dicom;

import java.util.Objects;

/**
 * How an image is laid out on the patient: the direction its rows run (left to right on screen)
 * and the one its columns run (top to bottom).
 */
public final class PatientViewOrientation {

    private final ImageDirection rowDirection;
    private final ImageDirection columnDirection;

    public PatientViewOrientation(ImageDirection rowDirection, ImageDirection columnDirection) {
        this.rowDirection = Objects.requireNonNull(rowDirection);
        this.columnDirection = Objects.requireNonNull(columnDirection);
    }

    public ImageDirection getRowDirection() {
        return rowDirection;
    }

    public ImageDirection getColumnDirection() {
        return columnDirection;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PatientViewOrientation)) {
            return false;
        }
        PatientViewOrientation that = (PatientViewOrientation) other;
        return rowDirection == that.rowDirection && columnDirection == that.columnDirection;
    }

    @Override
    public int hashCode() {
        return Objects.hash(rowDirection, columnDirection);
    }

    /**
     * @return the two letters as in Patient Orientation, e.g. "A\F"
     */
    @Override
    public String toString() {
        return rowDirection.getLetterId() + "\\" + columnDirection.getLetterId();
    }
}
