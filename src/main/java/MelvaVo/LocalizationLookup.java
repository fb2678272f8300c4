/*
 * Static access to one message bundle used for exception texts; the bundle is created once, when
 * the class initializes, and every key is resolved through it.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class LocalizationLookup {
    final static String BUNDLE_NAME = "com.syrobex.viewer.gui.roaming.util.ExceptionTranslatorLocalization"; 
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);
    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }

}
