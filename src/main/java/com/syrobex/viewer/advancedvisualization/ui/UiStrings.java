package com.syrobex.viewer.advancedvisualization.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the advanced visualization screens, from the bundle
 * com/syrobex/viewer/advancedvisualization/ui/UiStrings.properties.
 */
public final class UiStrings {

    private static final String BUNDLE_NAME = "com.syrobex.viewer.advancedvisualization.ui.UiStrings";

    private UiStrings() {
    }

    /** Returns the text of the key, or the key between '!' when the bundle lacks it. */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
