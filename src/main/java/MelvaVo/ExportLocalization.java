/*
 * Looks up export interface strings by key from one message bundle, loaded once into a shared
 * static localization.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class ExportLocalization {

    static final String bundleName = "com.syrobex.viewer.export.ExportLocalization";
    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    public static String localize(String key) {
        return localization.getString(key);
    }
}
