package com.syrobex.viewer.presentation;

/**
 * Localized strings of the presentation-state controller, from the package's bundle.
 */
final class PresentationMessages {

    private PresentationMessages() {
    }

    static String getString(String key) {
        return PresentationLocalization.getLocalizedString(key);
    }
}
