package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Texts of the teaching file search (bundle
 * {@code MelvaVo.TeachingFileMessages}); a missing key gives the key itself.
 */
public final class TeachingFileMessages {

    private static final MessageLocalization localization = new MessageLocalization("MelvaVo.TeachingFileMessages");

    private TeachingFileMessages() {
    }

    public static String getString(String key) {
        return localization.getString(key);
    }
}
