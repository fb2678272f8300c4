/*
 * Looks up the key image classes' localized strings by key in one bundle, created once and shared
 * by every caller.
 */
package Viewer.KeyImage;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the key image classes.
 */
final class KeyImageMessages {

    private static final MessageLocalization bundle = new MessageLocalization("Viewer.KeyImage.messages");

    private KeyImageMessages() {
    }

    static String getString(String key) {
        return bundle.getString(key);
    }
}
