/*
 * Looks up the two-way integration's localized strings by key in one shared bundle, created when
 * the class is first used.
 */
package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the two-way integration.
 */
public final class MessageLookup {
    private static final MessageLocalization BUNDLE =
            new MessageLocalization("com.syrobex.viewer.integration.bidirectional.MessageLookup");

    private MessageLookup() {
    }

    public static String getMessage(String key) {
        return BUNDLE.getString(key);
    }
}
