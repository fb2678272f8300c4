package com.syrobex.viewer.taskmanagement;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localized texts of the task list trackers.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "com.syrobex.viewer.taskmanagement.messages";

    private Messages() {
    }

    /**
     * Returns the text of the key, or the key between '!' if the bundle lacks it.
     */
    public static String getString(String key) {
        try {
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
