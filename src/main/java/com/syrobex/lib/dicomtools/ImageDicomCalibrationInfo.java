package com.syrobex.lib.dicomtools;

/**
 * Whether an image's pixels have a known physical size, so distances measured on it are in
 * millimetres.
 */
public final class ImageDicomCalibrationInfo {

    private final boolean calibrated;

    public ImageDicomCalibrationInfo(boolean calibrated) {
        this.calibrated = calibrated;
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    @Override
    public String toString() {
        return calibrated ? "calibrated" : "not calibrated";
    }
}
