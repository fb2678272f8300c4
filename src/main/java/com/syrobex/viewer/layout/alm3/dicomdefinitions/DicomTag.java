/*
 * Holds a group and element number, compares tags by both numbers, and prints them in the usual
 * hexadecimal form.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import java.util.Locale;

/**
 * A DICOM attribute tag: its group and element numbers.
 */
public final class DicomTag {
    private final int mGroup;
    private final int mElement;

    public DicomTag(int group, int element) {
        mGroup = group;
        mElement = element;
    }

    public int getGroup() {
        return mGroup;
    }

    public int getElement() {
        return mElement;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DicomTag)) {
            return false;
        }
        DicomTag other = (DicomTag) obj;
        return mGroup == other.mGroup && mElement == other.mElement;
    }

    @Override
    public int hashCode() {
        // Puts the group in the upper 16 bits, so (0x0008, 0x0060) hashes to 0x00080060; numbers
        // within 0..0xFFFF give each tag its own hash.
        return mGroup << 16 | mElement;
    }

    @Override
    public String toString() {
        // Pads each number to four upper-case hex digits, so (0x0008, 0x103E) prints as
        // (0008,103E).
        return String.format(Locale.ROOT, "(%04X,%04X)", mGroup, mElement);
    }
}
