package com.syrobex.viewer.presentation;

/**
 * Localized strings of the presentation-state controller, from the package's bundle.
 */
final class Messages2 {

    private Messages2() {
    }

    static String getString(String key) {
        return PresentationLocalization.getLocalizedString(key);
    }
}
