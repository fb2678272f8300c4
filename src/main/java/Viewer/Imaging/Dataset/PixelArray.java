/*
 * Turns one frame of a DICOM object's uncompressed pixel bytes into float values and then into an
 * RGB image. decode reads the image attributes through intValue and doubleValue, which fall back
 * to a default when an attribute is absent or unreadable. It then cuts out the frame's bytes,
 * unpacks each sample with the stored-bit mask and sign extension, and stores the samples
 * interleaved per pixel. The constructor scans the values once for their minimum and maximum,
 * which the full-range window uses. toImage maps monochrome values through a window and the shared
 * grey palette, and clamps colour samples to 0..255.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.WindowLevel;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The decoded pixel values of one frame of an uncompressed DICOM image (monochrome, or RGB),
 * with the modality rescale applied, and their conversion to a displayable image.
 */
public final class PixelArray {
    private static volatile boolean initialized;
    /**
     * Shared by all instances; entry i is opaque grey with i in each channel, e.g. 128 gives
     * 0xFF808080.
     */
    private static final int[] GREY_PALETTE = new int[256];

    private final int rows;
    private final int columns;
    private final int samplesPerPixel;
    /** Rescaled values, one per sample, row by row. */
    private final float[] values;
    private final float minimum;
    private final float maximum;

    private PixelArray(int rows, int columns, int samplesPerPixel, float[] values) {
        this.rows = rows;
        this.columns = columns;
        this.samplesPerPixel = samplesPerPixel;
        this.values = values;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // With no values the loop leaves the sentinels in place, so both bounds are set to 0
        // instead.
        this.minimum = values.length == 0 ? 0 : min;
        this.maximum = values.length == 0 ? 0 : max;
    }

    /** Builds the grey lookup table; called once at start-up. */
    public static synchronized void initialize() {
        // The check runs under the class lock, so the palette is filled once even when several
        // threads decode at the same time.
        if (!initialized) {
            for (int i = 0; i < 256; i++) {
                GREY_PALETTE[i] = 0xFF000000 | (i << 16) | (i << 8) | i;
            }
            initialized = true;
        }
    }

    /**
     * Decodes the given frame (0-based) of the object's Pixel Data.
     *
     * @throws IllegalArgumentException when the object has no uncompressed pixel data
     */
    public static PixelArray decode(DicomObject dicomObject, int frame, boolean littleEndian) {
        // The constructor is private, so every instance is made here and the palette that toImage
        // reads is filled before any image exists.
        initialize();
        int rows = intValue(dicomObject, 0x0028, 0x0010, 0);
        int columns = intValue(dicomObject, 0x0028, 0x0011, 0);
        int samples = intValue(dicomObject, 0x0028, 0x0002, 1);
        int bitsAllocated = intValue(dicomObject, 0x0028, 0x0100, 16);
        int bitsStored = intValue(dicomObject, 0x0028, 0x0101, bitsAllocated);
        boolean signed = intValue(dicomObject, 0x0028, 0x0103, 0) == 1;
        int planar = intValue(dicomObject, 0x0028, 0x0006, 0);
        double slope = doubleValue(dicomObject, 0x0028, 0x1053, 1.0);
        double intercept = doubleValue(dicomObject, 0x0028, 0x1052, 0.0);
        // Anything but a byte array here, including null when the lookup fails, counts as no
        // uncompressed data.
        Object data = get(dicomObject, 0x7FE0, 0x0010);
        if (rows <= 0 || columns <= 0 || !(data instanceof byte[])) {
            throw new IllegalArgumentException("No uncompressed pixel data");
        }
        byte[] bytes = (byte[]) data;
        int count = rows * columns * samples;
        int bytesPerSample = bitsAllocated <= 8 ? 1 : bitsAllocated <= 16 ? 2 : 4;
        // Frames are stored back to back; e.g. frame 2 of a 512 by 512 single-sample 16-bit image
        // starts at 2 × 262144 × 2 = 1048576 bytes.
        int offset = frame * count * bytesPerSample;
        if (offset + count * bytesPerSample > bytes.length) {
            throw new IllegalArgumentException("Pixel data holds no frame " + frame);
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, count * bytesPerSample)
                .order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        float[] values = new float[count];
        // Keeps only the stored bits; with 32 or more the whole int is kept, since shifting 1 by
        // 32 in Java gives 1 again.
        int mask = bitsStored >= 32 ? -1 : (1 << bitsStored) - 1;
        for (int i = 0; i < count; i++) {
            int raw = bytesPerSample == 1 ? buffer.get() & 0xFF
                    : bytesPerSample == 2 ? buffer.getShort() & 0xFFFF : buffer.getInt();
            raw &= mask;
            // Sign extension: with 12 stored bits, raw 4095 has bit 11 set and becomes 4095 − 4096
            // = −1.
            if (signed && bitsStored < 32 && (raw & (1 << (bitsStored - 1))) != 0) {
                raw -= 1 << bitsStored;
            }
            int target = i;
            if (samples > 1 && planar == 1) {
                // Colour planes are stored one after another; interleave them.
                int plane = i / (rows * columns);
                int pixel = i % (rows * columns);
                // E.g. 2 by 2 pixels with 3 samples: i = 5 is plane 1, pixel 1, so it lands at 1 ×
                // 3 + 1 = 4.
                target = pixel * samples + plane;
            }
            // Only single-sample values get slope and intercept: raw 100 with slope 2 and
            // intercept −1024 becomes −824.
            values[target] = samples > 1 ? raw : (float) (raw * slope + intercept);
        }
        return new PixelArray(rows, columns, samples, values);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public float getMinimum() {
        return minimum;
    }

    public float getMaximum() {
        return maximum;
    }

    /** Rescaled value at (column, row) of a monochrome image. */
    public float getValue(int column, int row) {
        // Samples are interleaved, so this reads the first sample of the pixel.
        return values[(row * columns + column) * samplesPerPixel];
    }

    /** The window that spans the values present. */
    public WindowLevel getFullRangeWindow() {
        return WindowLevel.createWindowLevelFromRange(Math.round(minimum), Math.round(maximum));
    }

    /**
     * The displayable image: monochrome values through the window (full range when null),
     * optionally inverted; colour images as stored.
     */
    public BufferedImage toImage(WindowLevel window, boolean invert) {
        BufferedImage image = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_RGB);
        WindowLevel wl = window != null ? window : getFullRangeWindow();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int i = (r * columns + c) * samplesPerPixel;
                int rgb;
                // Three or more samples take the colour path; one or two go through the window,
                // reading the first sample.
                if (samplesPerPixel >= 3) {
                    rgb = 0xFF000000 | (clamp(values[i]) << 16) | (clamp(values[i + 1]) << 8) | clamp(values[i + 2]);
                    if (invert) {
                        // Flips each channel and keeps alpha opaque: 0xFF102030 becomes
                        // 0xFFEFDFCF.
                        rgb = 0xFF000000 | (~rgb & 0xFFFFFF);
                    }
                } else {
                    int grey = wl.apply(values[i]);
                    rgb = GREY_PALETTE[invert ? 255 - grey : grey];
                }
                image.setRGB(c, r, rgb);
            }
        }
        return image;
    }

    private static int clamp(float v) {
        // Rounds, then limits to 0..255: 300.4 gives 255 and −3 gives 0.
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static Object get(DicomObject dicomObject, int group, int element) {
        try {
            // Any exception from the lookup becomes null, which the readers below treat as absent.
            return dicomObject.get_ge(group, element);
        } catch (Exception e) {
            return null;
        }
    }

    private static int intValue(DicomObject dicomObject, int group, int element, int defaultValue) {
        Object value = get(dicomObject, group, element);
        // A multi-valued attribute gives its first value; an empty array stays as it is and ends
        // at the default.
        if (value instanceof Object[] && ((Object[]) value).length > 0) {
            value = ((Object[]) value)[0];
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed before parsing, so " 512 " reads as 512; text that does not parse
            // gives the default.
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static double doubleValue(DicomObject dicomObject, int group, int element, double defaultValue) {
        Object value = get(dicomObject, group, element);
        if (value instanceof Object[] && ((Object[]) value).length > 0) {
            value = ((Object[]) value)[0];
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
