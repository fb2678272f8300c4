package com.syrobex.lib.dicomtools;

/**
 * Reads attribute values of a DICOM dataset by data dictionary index.
 */
public interface DicomValueAccessor {

    /**
     * @return the value: null when absent or empty, the value itself when there is one, an
     *         {@code Object[]} of the values when there are several
     */
    Object getElementValue(int index);

    /**
     * @return the first value as text, or the default when absent
     */
    String getElementValueString(int index, String defaultValue);

    /**
     * @return the first value as an int, or the default when absent or not a number
     */
    int getElementValueInt(int index, int defaultValue);
}
