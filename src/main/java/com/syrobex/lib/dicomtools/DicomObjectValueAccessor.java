/*
 * Answers value lookups by dictionary index from a single dataset, turning absent values into null
 * or a caller-supplied default and reading failures into that default. The three index constants
 * are resolved through CustomDDictEntries when the class loads, which registers the extra
 * dictionary entries before first use. The static pixel-shift helper combines three of those
 * attributes read through an accessor.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Reads values straight from a {@link DicomObject}.
 */
public class DicomObjectValueAccessor implements ImageDicomValueAccessor {

    /** Bits Allocated (0028,0100). */
    private static final int BITS_ALLOCATED = CustomDDictEntries.indexOf(0x0028, 0x0100);
    /** Bits Stored (0028,0101). */
    private static final int BITS_STORED = CustomDDictEntries.indexOf(0x0028, 0x0101);
    /** High Bit (0028,0102). */
    private static final int HIGH_BIT = CustomDDictEntries.indexOf(0x0028, 0x0102);

    private final DicomObject dicomObject;

    public DicomObjectValueAccessor(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    public DicomObject getDicomObject() {
        return dicomObject;
    }

    @Override
    public Object getElementValue(int index) {
        // A size of zero or less means absent or empty.
        int size = dicomObject.getSize(index);
        if (size <= 0) {
            return null;
        }
        // A single value is returned as itself, not as an array, so callers must check for
        // Object[] before iterating.
        if (size == 1) {
            return dicomObject.get(index);
        }
        Object[] values = new Object[size];
        for (int i = 0; i < size; i++) {
            values[i] = dicomObject.get(index, i);
        }
        return values;
    }

    @Override
    public String getElementValueString(int index, String defaultValue) {
        if (dicomObject.getSize(index) <= 0) {
            return defaultValue;
        }
        try {
            // Any DicomException from the read is turned into the default instead of propagating.
            String value = dicomObject.getS(index);
            return value == null ? defaultValue : value;
        } catch (DicomException e) {
            return defaultValue;
        }
    }

    @Override
    public int getElementValueInt(int index, int defaultValue) {
        if (dicomObject.getSize(index) <= 0) {
            return defaultValue;
        }
        try {
            int value = dicomObject.getI(index);
            // Integer.MAX_VALUE from the read is treated as no value and replaced by the default.
            return value == Integer.MAX_VALUE ? defaultValue : value;
        } catch (DicomException e) {
            return defaultValue;
        }
    }

    /**
     * @return how far stored pixel values are shifted up within their allocated bits:
     *         High Bit + 1 - Bits Stored, 0 when the attributes are missing or inconsistent
     */
    public static int getPixelValueShift(DicomObjectValueAccessor accessor) {
        if (accessor == null) {
            return 0;
        }
        // -1 marks a missing attribute; Bits Allocated may stay missing without cancelling the
        // shift.
        int bitsAllocated = accessor.getElementValueInt(BITS_ALLOCATED, -1);
        int bitsStored = accessor.getElementValueInt(BITS_STORED, -1);
        int highBit = accessor.getElementValueInt(HIGH_BIT, -1);
        if (bitsStored <= 0 || highBit < 0) {
            return 0;
        }
        // High Bit 15 with Bits Stored 12 gives 15 + 1 - 12 = 4; High Bit 11 with Bits Stored 12
        // gives 0.
        int shift = highBit + 1 - bitsStored;
        // High Bit 7 with Bits Stored 12 gives -4, and Bits Allocated 8 with High Bit 11 overflows
        // the allocation; both give 0.
        if (shift < 0 || (bitsAllocated > 0 && highBit >= bitsAllocated)) {
            return 0;
        }
        return shift;
    }
}
