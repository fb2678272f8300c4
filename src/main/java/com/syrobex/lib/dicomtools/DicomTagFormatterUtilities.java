package com.syrobex.lib.dicomtools;

/**
 * Formats DICOM values for display.
 */
public final class DicomTagFormatterUtilities {

    private DicomTagFormatterUtilities() {
    }

    /**
     * Turns a DICOM person name (family^given^middle^prefix^suffix) into display form,
     * e.g. "DOE^JOHN^Q" gives "DOE, JOHN Q"; a name without components is returned trimmed.
     */
    public static String formatPatientName(String dicomName) {
        if (dicomName == null) {
            return null;
        }
        String[] parts = dicomName.split("\\^", -1);
        String family = parts[0].trim();
        StringBuilder rest = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (!part.isEmpty()) {
                if (rest.length() > 0) {
                    rest.append(' ');
                }
                rest.append(part);
            }
        }
        if (rest.length() == 0) {
            return family;
        }
        return family.isEmpty() ? rest.toString() : family + ", " + rest;
    }
}
