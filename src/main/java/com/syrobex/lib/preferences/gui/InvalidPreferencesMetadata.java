/*
 * Immutable pair of a preference page's title and an error message, which validatePreferences
 * returns to report invalid input.
 */
package com.syrobex.lib.preferences.gui;

/**
 * Says which preference pane holds invalid input and why.
 */
public class InvalidPreferencesMetadata {

    private final String paneName;
    private final String message;

    public InvalidPreferencesMetadata(String paneName, String message) {
        this.paneName = paneName;
        this.message = message;
    }

    public String getPaneName() {
        return paneName;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Reads as "pane: message"; a null part prints as "null".
        return paneName + ": " + message;
    }
}
