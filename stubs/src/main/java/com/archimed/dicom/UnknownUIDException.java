/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * Raised when a UID or UID constant is not in the {@link UID} table.
 */
public class UnknownUIDException extends DicomException {

    private static final long serialVersionUID = 1L;

    public UnknownUIDException(String message) {
        super(message);
    }
}
