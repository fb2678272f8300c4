/*
 * Looks up localized launch-integration strings by key in one bundle that is built once for the
 * class; the private constructor keeps the class static-only.
 */
package com.syrobex.viewer.integration;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the launch integrations.
 */
public final class IntegrationLocalization {

    private static final MessageLocalization BUNDLE = new MessageLocalization("com.syrobex.viewer.integration.IntegrationLocalization");

    private IntegrationLocalization() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
