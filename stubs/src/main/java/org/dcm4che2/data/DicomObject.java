/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.data;

/**
 * A DICOM dataset addressed by tag.
 */
public interface DicomObject {

    /** Raw value bytes of the element, or null when absent. */
    byte[] getBytes(int tag);

    /** First value of the element as text, or null when absent or empty. */
    String getString(int tag);

    void putString(int tag, VR vr, String value);

    void putInt(int tag, VR vr, int value);

    /** Puts the element with an empty value. */
    void putNull(int tag, VR vr);

    void putBytes(int tag, VR vr, byte[] value);

    /**
     * Puts the file meta group (0002,xxxx) for the transfer syntax, taking the SOP Class and SOP
     * Instance UID from this object.
     */
    void initFileMetaInformation(String transferSyntaxUID);
}
