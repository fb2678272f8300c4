package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Texts of the multi-factor login set-up and verification dialogs (bundle
 * {@code MelvaVo.MfaStrings}); a missing key gives the key itself.
 */
public final class MfaStrings {

    private static final MessageLocalization localization = new MessageLocalization("MelvaVo.MfaStrings");

    private MfaStrings() {
    }

    public static String localize(String key) {
        return localization.getString(key);
    }
}
