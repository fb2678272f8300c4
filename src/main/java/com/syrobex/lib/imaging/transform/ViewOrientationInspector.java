package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * Finds the view orientation of an image from its Image Orientation (Patient).
 */
public final class ViewOrientationInspector {
    /** Cosine above which the normal counts as lying along an axis. */
    private static final double AXIS_COSINE = 0.8;

    private ViewOrientationInspector() {
    }

    /** Null when the image has no usable orientation. */
    public static ViewOrientation lookup(DicomValueAccessor accessor) {
        Object value = accessor.getElementValue(CustomDDictEntries.indexOf(0x0020, 0x0037));
        if (!(value instanceof Object[]) || ((Object[]) value).length < 6) {
            return null;
        }
        Object[] v = (Object[]) value;
        double[] d = new double[6];
        for (int i = 0; i < 6; i++) {
            if (!(v[i] instanceof Number)) {
                return null;
            }
            d[i] = ((Number) v[i]).doubleValue();
        }
        Coordinate4D normal = new Coordinate4D(d[0], d[1], d[2], 0).cross(new Coordinate4D(d[3], d[4], d[5], 0));
        if (normal.spatialLength() == 0) {
            return null;
        }
        normal = normal.normalizeSpatialLength();
        int major = normal.getMajorSpatialIndex();
        if (Math.abs(normal.get(major)) < AXIS_COSINE) {
            return ViewOrientation.OBLIQUE;
        }
        return major == 0 ? ViewOrientation.SAGITTAL : major == 1 ? ViewOrientation.CORONAL : ViewOrientation.AXIAL;
    }
}
