package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Looks up the automatic-login texts in the bundle named by BUNDLE_NAME.
 */
public class AutoLoginStrings {

    static final String BUNDLE_NAME = "com.syrobex.viewer.autologin.AutoLoginLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return localization.getString(key);
    }
}
