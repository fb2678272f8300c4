package com.syrobex.lib.rendering.dicompr;

/**
 * Helpers for presentation states read from DICOM.
 */
public final class DicomPresentationStateParserUtilities {
    /** Prefix of the Content Label of presentation states this viewer saves. */
    private static final String OWN_LABEL_PREFIX = "IMS PRESENTATION:";

    private DicomPresentationStateParserUtilities() {
    }

    /** True when the label was not written by this viewer (a missing label counts as foreign). */
    public static boolean isThirdParty(String presentationLabel) {
        return presentationLabel == null || !presentationLabel.trim().toUpperCase().startsWith(OWN_LABEL_PREFIX);
    }
}
