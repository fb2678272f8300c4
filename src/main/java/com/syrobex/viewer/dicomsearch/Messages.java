package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * The strings of the DICOM search window and its Send To menu.
 */
public final class Messages {
    static final String BUNDLE_NAME = "com.syrobex.viewer.dicomsearch.DicomSearchLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        return localization.getString(key);
    }
}
