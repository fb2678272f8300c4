package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * The user-interface texts of the viewer's tools, dialogs and integrations (bundle
 * {@code MelvaVo.Messages}); a missing key gives the key itself.
 */
public final class Messages {

    private static final MessageLocalization localization = new MessageLocalization("MelvaVo.Messages");

    private Messages() {
    }

    public static String getString(String key) {
        return localization.getString(key);
    }

    public static String get(String key) {
        return localization.getString(key);
    }

    public static String getLocalizedString(String key) {
        return localization.getString(key);
    }

    public static String getMessage(String key) {
        return localization.getString(key);
    }
}
