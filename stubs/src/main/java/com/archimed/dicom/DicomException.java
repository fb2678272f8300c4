/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * Raised when a DICOM dataset cannot be read, written or addressed.
 */
public class DicomException extends Exception {

    private static final long serialVersionUID = 1L;

    public DicomException(String message) {
        super(message);
    }
}
