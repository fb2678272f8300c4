/*
 * Gives the integrations their localized text by looking each key up in one bundle shared by all
 * callers.
 */
package com.syrobex.viewer.integration;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the third-party viewer integrations.
 */
public final class Messages {

    /**
     * Built once, when the class is first used.
     */
    private static final MessageLocalization BUNDLE = new MessageLocalization("com.syrobex.viewer.integration.Messages");

    private Messages() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
