package com.syrobex.lib.imaging;

import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;

/**
 * Reads image geometry values (size, spacing, frame of reference) from a DICOM image's values.
 * Elements are named by their dictionary indices in the DICOM toolkit.
 */
public final class ImagingDicomUtils {
    /** Number of Frames (0028,0008). */
    private static final int NUMBER_OF_FRAMES = 464;
    /** Rows (0028,0010). */
    private static final int ROWS = 466;
    /** Columns (0028,0011). */
    private static final int COLUMNS = 467;
    /** Pixel Spacing (0028,0030). */
    private static final int PIXEL_SPACING = CustomDDictEntries.indexOf(0x0028, 0x0030);
    /** Frame of Reference UID (0020,0052). */
    private static final int FRAME_OF_REFERENCE_UID = CustomDDictEntries.indexOf(0x0020, 0x0052);

    private ImagingDicomUtils() {
    }

    /** Columns, or -1 when absent. */
    public static int getImageWidth(DicomValueAccessor accessor) {
        return accessor.getElementValueInt(COLUMNS, -1);
    }

    /** Rows, or -1 when absent. */
    public static int getImageHeight(DicomValueAccessor accessor) {
        return accessor.getElementValueInt(ROWS, -1);
    }

    /** Pixel Spacing as {row spacing, column spacing} in mm, absent when missing or not positive. */
    public static Optional<double[]> getPixelSpacing(DicomValueAccessor accessor) {
        Object value = accessor.getElementValue(PIXEL_SPACING);
        double[] spacing = toDoubles(value);
        // A missing or unparsable value, fewer than two values, or any value that is zero or
        // negative all give absent. For example, the string "0.5\0.5" parses to {0.5, 0.5} and is
        // accepted.
        if (spacing == null || spacing.length < 2 || spacing[0] <= 0 || spacing[1] <= 0) {
            return Optional.absent();
        }
        // Only the first two entries are copied, so extra values are dropped and the caller never
        // receives the accessor's own array.
        return Optional.of(new double[] {spacing[0], spacing[1]});
    }

    public static FrameOfReference getFrameOfReference(DicomValueAccessor accessor) {
        // A missing UID reaches FrameOfReference.get as null, which yields a fresh unshared frame,
        // so two images without the UID never share a frame.
        return FrameOfReference.get(accessor.getElementValueString(FRAME_OF_REFERENCE_UID, null));
    }

    /** Calibrated when the image carries a valid Pixel Spacing. */
    public static ImageDicomCalibrationInfo getImageDicomCalibrationInfo(DicomValueAccessor accessor) {
        return new ImageDicomCalibrationInfo(getPixelSpacing(accessor).isPresent());
    }

    /** A cine loop is a multi-frame object. */
    public static boolean isCine(DicomValueAccessor accessor) {
        // The default of 1 makes an object without Number of Frames count as single-frame.
        return accessor.getElementValueInt(NUMBER_OF_FRAMES, 1) > 1;
    }

    /**
     * Accepts a double[], a float[], an Object[] of numbers or numeric strings, a
     * backslash-separated string, or a single Number. If any element fails to parse, the whole
     * result is null rather than partial.
     */
    private static double[] toDoubles(Object value) {
        if (value instanceof double[]) {
            return (double[]) value;
        }
        if (value instanceof float[]) {
            float[] f = (float[]) value;
            double[] d = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                d[i] = f[i];
            }
            return d;
        }
        if (value instanceof Object[]) {
            Object[] o = (Object[]) value;
            double[] d = new double[o.length];
            for (int i = 0; i < o.length; i++) {
                Double v = toDouble(o[i]);
                if (v == null) {
                    return null;
                }
                d[i] = v;
            }
            return d;
        }
        if (value instanceof String) {
            // DICOM multi-valued strings separate values with a backslash. The doubled escaping is
            // needed because split takes a regex.
            String[] parts = ((String) value).split("\\\\");
            double[] d = new double[parts.length];
            for (int i = 0; i < parts.length; i++) {
                Double v = toDouble(parts[i]);
                if (v == null) {
                    return null;
                }
                d[i] = v;
            }
            return d;
        }
        Double single = toDouble(value);
        return single == null ? null : new double[] {single};
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                // Trimming allows for the space padding of DICOM decimal strings.
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Any other type, including null, is treated as not a number.
        return null;
    }
}
