package com.syrobex.lib.guiutilities.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up user-interface strings by key in one {@code .properties} resource bundle, in the
 * default locale or a given one. A key that the bundle lacks, or a bundle that cannot be found,
 * gives the key itself, so a screen still shows something readable.
 */
public class MessageLocalization {
    private final String bundleName;

    public MessageLocalization(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getString(String key) {
        return getString(key, Locale.getDefault());
    }

    public String getString(String key, Locale locale) {
        try {
            return ResourceBundle.getBundle(bundleName, locale, MessageLocalization.class.getClassLoader()).getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
