/*
 * Returns the screen capture texts by key from the ScreenCaptureLocalization bundle, which is
 * loaded once into a static field shared by every caller.
 */
package com.syrobex.viewer.screencapture;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Looks up the screen capture texts by key.
 */
public final class ScreenCaptureMessages {

    private static final MessageLocalization LOCALIZATION = new MessageLocalization(
            "com.syrobex.viewer.screencapture.ScreenCaptureLocalization");

    private ScreenCaptureMessages() {
    }

    public static String getString(String key) {
        return LOCALIZATION.getString(key);
    }
}
