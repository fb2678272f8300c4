/*
 * Looks up localized strings by key from one resource bundle, which is loaded once into a static
 * localization object shared by all callers.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class AnnaliseAIMessages {
    static final String BUNDLE_NAME
            = "com.syrobex.viewer.integration.annaliseAI.AnnaliseAILocalization";
    private static final MessageLocalization localization =
            new MessageLocalization(BUNDLE_NAME);

    public static String getMessage(final String key) {
        return localization.getString(key);
    }
}
