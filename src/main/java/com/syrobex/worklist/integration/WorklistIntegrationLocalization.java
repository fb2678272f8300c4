/*
 * Gives static access to the package's localized strings through one shared MessageLocalization
 * bundle.
 */
package com.syrobex.worklist.integration;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the worklist integration.
 */
public final class WorklistIntegrationLocalization {

    /**
     * The bundle's base name is this class's fully qualified name.
     */
    private static final MessageLocalization BUNDLE = new MessageLocalization("com.syrobex.worklist.integration.WorklistIntegrationLocalization");

    private WorklistIntegrationLocalization() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
