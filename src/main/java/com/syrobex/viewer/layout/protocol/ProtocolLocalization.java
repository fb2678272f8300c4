/*
 * Looks up the protocol model's display strings by key in one message bundle.
 */
package com.syrobex.viewer.layout.protocol;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the protocol model.
 */
public final class ProtocolLocalization {
    static final String BUNDLE_NAME = "com.syrobex.viewer.layout.protocol.ProtocolLocalization";

    /**
     * Created once when the class loads and shared by every lookup.
     */
    private static final MessageLocalization BUNDLE = new MessageLocalization(BUNDLE_NAME);

    private ProtocolLocalization() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
