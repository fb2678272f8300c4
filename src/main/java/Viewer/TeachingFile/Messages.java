/*
 * Resolves localized strings of the teaching file viewer through one shared MessageLocalization
 * bound to the Viewer.TeachingFile.messages bundle; the class is static-only.
 */
package Viewer.TeachingFile;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the teaching file viewer.
 */
final class Messages {

    private static final MessageLocalization bundle = new MessageLocalization("Viewer.TeachingFile.messages");

    private Messages() {
    }

    static String getString(String key) {
        return bundle.getString(key);
    }
}
