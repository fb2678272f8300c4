package MelvaVo;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/*
 * This class is used to get Strings from the message bundle
 */
public class ProfileMessages {
    static final String bundleName = "com.syrobex.viewer.gui.roaming.profiles.ProfileLocalization";
    /**
     * Created once when the class loads and shared by every localize call.
     */
    private static final MessageLocalization bundle =  new MessageLocalization(bundleName);
    public static String localize(String key) {
        return bundle.getString(key);
    }
    public ProfileMessages() {
    }
}
