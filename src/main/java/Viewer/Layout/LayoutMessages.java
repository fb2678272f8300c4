/*
 * Returns localized layout strings by key from the single message bundle named by BUNDLE_NAME,
 * whose localization object is created once per class.
 */
package Viewer.Layout;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the layouts.
 */
public final class LayoutMessages {
    static final String BUNDLE_NAME = "Viewer.Layout.LayoutMessages";

    private static final MessageLocalization BUNDLE = new MessageLocalization(BUNDLE_NAME);

    private LayoutMessages() {
    }

    public static String get(String key) {
        return BUNDLE.getString(key);
    }
}
