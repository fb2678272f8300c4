/*
 * Looks up localized RIS and reporting strings by key in one bundle that is built once for the
 * class; the private constructor keeps the class static-only.
 */
package com.syrobex.viewer.integration;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the RIS and reporting integrations.
 */
public final class IntegrationMessages {

    private static final MessageLocalization BUNDLE = new MessageLocalization("com.syrobex.viewer.integration.IntegrationMessages");

    private IntegrationMessages() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
