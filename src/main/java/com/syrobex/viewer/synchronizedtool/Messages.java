/*
 * Looks up synchronized-tool texts by key in one MessageLocalization bundle, which is created at
 * class initialization. The class cannot be instantiated.
 */
package com.syrobex.viewer.synchronizedtool;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the synchronized (linked) tools.
 */
final class Messages {

    private static final MessageLocalization bundle =
            new MessageLocalization("com.syrobex.viewer.synchronizedtool.messages");

    private Messages() {
    }

    static String getString(String key) {
        return bundle.getString(key);
    }
}
