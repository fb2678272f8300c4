/*
 * Looks up template interface strings by key from one message bundle, loaded once into a shared
 * static localization that the template screens here call.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class TemplateLocalization {

    static final String bundleName = "com.syrobex.viewer.gui.roaming.templates.TemplateLocalization";
    private static final MessageLocalization localization = new MessageLocalization(bundleName);

    public static String localize(String key) {
        return localization.getString(key);
    }
}
