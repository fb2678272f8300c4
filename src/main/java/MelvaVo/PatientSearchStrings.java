/*
 * Looks up localized patient-search texts by key through one MessageLocalization, created once for
 * the bundle named by BUNDLE_NAME.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

public class PatientSearchStrings
{

    static final String BUNDLE_NAME = "com.syrobex.viewer.patientsearch.client.PatientSearchClientLocalization";
    private static final MessageLocalization localization = new MessageLocalization(BUNDLE_NAME);

    public static String localize(String key)
    {
        return localization.getString(key);
    }

}
