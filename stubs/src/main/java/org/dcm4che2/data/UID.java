/*
 * Stand-in replacement for the org.dcm4che2 toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package org.dcm4che2.data;

/**
 * UID strings used by the project.
 */
public final class UID {

    public static final String EncapsulatedPDFStorage = "1.2.840.10008.5.1.4.1.1.104.1";
    public static final String ImplicitVRLittleEndian = "1.2.840.10008.1.2";
    public static final String ExplicitVRLittleEndian = "1.2.840.10008.1.2.1";

    private UID() {
    }
}
