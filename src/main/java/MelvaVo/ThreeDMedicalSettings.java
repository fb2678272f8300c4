/*
 * Adds the restricted user name to the shared external-viewer settings, read from the user's
 * preferences node for the 3D Medical section.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ExternalViewerSettings;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class ThreeDMedicalSettings extends ExternalViewerSettings { 
    static final String RESTRICTED_USER_KEY = "RestrictedUser";
    /**
     * Returned as-is, in this order, by ThreeDMedicalFeature.getSettingKeys.
     */
    static final String[] SETTING_KEYS = {"ServerBaseURL", "Version", RESTRICTED_USER_KEY};

    private final PreferenceNodeManager preferences;

    public ThreeDMedicalSettings(ViewerSession session, String uiName) {
        super(session, "/Launch3rdParty/ThreeDMedical", uiName);
        // The preferences node is looked up once here and reused by every later read.
        this.preferences = session.getUserPreferences().getNode(ThreeDMedicalFeature.SECTION_PATH);
    }

    public String getRestrictedUser() {
        // Defaults to an empty string when unset, which ThreeDMedicalLauncher.isEnabled treats as
        // disabled.
        return preferences.get(RESTRICTED_USER_KEY, "");
    }
}
