package com.syrobex.viewer.patientsearch.client.search;

import com.archimed.dicom.DicomException;

/**
 * A DICOM object lacks a value the search needs; names the dictionary index of the element.
 */
public class MissingRequiredDicomValueException extends DicomException {
    private static final long serialVersionUID = 1L;
    private final int element;

    public MissingRequiredDicomValueException(String message, int element) {
        super(message);
        this.element = element;
    }

    public int getElement() {
        return element;
    }
}
