/*
 * Looks up the overlay texts by key in the localized bundle named below. The format method fills a
 * text's placeholders with MessageFormat, so {0} takes the first argument.
 */
package com.syrobex.viewer.mammocad;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

/**
 * The texts of the mammography CAD overlay.
 */
public final class MammoCadMessages {
    static final String BUNDLE_NAME = "com.syrobex.viewer.mammocad.MammoCadMessages";

    private static final MessageLocalization BUNDLE = new MessageLocalization(BUNDLE_NAME);

    private MammoCadMessages() {
    }

    public static String get(String key) {
        return BUNDLE.getString(key);
    }

    public static String format(String key, Object... arguments) {
        return MessageFormat.format(get(key), arguments);
    }
}
