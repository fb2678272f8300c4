/*
 * Looks up localized strings in one message bundle and fills their {0}-style placeholders through
 * MessageFormat when arguments are given.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

import java.text.MessageFormat;

/**
 * Localized strings of the protocol capture and editing windows; arguments fill the {0}-style
 * placeholders.
 */
public final class LayoutProtocolLocalization {
    static final String BUNDLE_NAME = "com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization";

    private static final MessageLocalization BUNDLE = new MessageLocalization(BUNDLE_NAME);

    private LayoutProtocolLocalization() {
    }

    public static String getString(String key, Object... arguments) {
        String pattern = BUNDLE.getString(key);
        // With no arguments the pattern is returned as stored, so its quotes and braces are not
        // read as MessageFormat syntax; with arguments, MessageFormat's quoting rules apply.
        return arguments.length == 0 ? pattern : MessageFormat.format(pattern, arguments);
    }
}
