package com.syrobex.lib.j2cprotocol;

/**
 * Conversions of the values found in the XML series headers the server sends.
 */
public final class XmlSeriesHeaderUtils {

    private XmlSeriesHeaderUtils() {
    }

    /**
     * The integer written in the text (surrounding white space ignored), or null if the text is
     * missing, blank or not an integer.
     */
    public static Integer convertStringToInteger(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
