package com.syrobex.tools.lib;

import java.util.Locale;

/**
 * Settings of the running Java process.
 */
public final class RuntimeUtilities {

    private RuntimeUtilities() {
    }

    /**
     * Makes the locale the default for display texts (and the overall default), so message
     * bundles and Swing components use its language.
     */
    public static void setDisplayLanguageLocale(Locale locale) {
        Locale.setDefault(Locale.Category.DISPLAY, locale);
        Locale.setDefault(locale);
        javax.swing.JComponent.setDefaultLocale(locale);
    }

    /** Describes the current default locales, for the log. */
    public static String getCurrentLocaleInfo() {
        return "Default locale: " + Locale.getDefault() + ", display locale: " + Locale.getDefault(Locale.Category.DISPLAY)
                + ", format locale: " + Locale.getDefault(Locale.Category.FORMAT);
    }
}
