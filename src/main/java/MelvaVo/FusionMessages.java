package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Looks up the PET/CT fusion texts in the bundle named by BUNDLE_NAME.
 */
final class FusionMessages {
    static final String BUNDLE_NAME = "com.syrobex.viewer.integration.fusion.FusionLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    private FusionMessages() {
    }

    static String get(String key) {
        return localization.getString(key);
    }
}
