/*
 * Resolves localized UI strings by key from one message bundle, named by bundleName, that is
 * created when the class initializes and shared by the feature and menu classes.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PresentationLocalization {

    static final String bundleName = "com.syrobex.viewer.presentation.PresentationLocalization";

    private static final MessageLocalization bundle = new MessageLocalization(bundleName);

    public static String getLocalizedString(String key) {
        return bundle.getString(key);
    }
}
