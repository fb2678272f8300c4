package com.syrobex.viewer.im;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of instant messaging, from the bundle com/syrobex/viewer/im/LocalizedStrings.properties.
 */
public final class LocalizedStrings {

    private static final String BUNDLE_NAME = "com.syrobex.viewer.im.LocalizedStrings";

    private LocalizedStrings() {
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
