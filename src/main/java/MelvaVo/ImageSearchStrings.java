package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Looks up the texts of the teaching-file search panes in the bundle named by BUNDLE_NAME.
 */
public class ImageSearchStrings {

    static final String BUNDLE_NAME = "com.syrobex.viewer.teachingfiles.ImageSearchLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String getString(String key) {
        return localization.getString(key);
    }
}
