package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Texts of the multi-factor login dialogs: window titles and buttons (bundle
 * {@code MelvaVo.MfaMessages}); a missing key gives the key itself.
 */
public final class MfaMessages {

    private static final MessageLocalization localization = new MessageLocalization("MelvaVo.MfaMessages");

    private MfaMessages() {
    }

    public static String getMessage(String key) {
        return localization.getString(key);
    }
}
