/*
 * Reads the viewer's server URL, shared user name, auto-launch study list and password as strings
 * from one control-file section of the session. The password is stored as an encrypted hex string
 * and is decrypted on every read.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ExternalViewerSettings;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.encryption.DecryptionException;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Reads NorthStar values from the "MelvaVo3rdParty" section of the session control file. Each
 * key is prefixed, e.g. ServerBaseURL is read as "NorthStar-ServerBaseURL".
 */
public class NorthStarSettings extends ExternalViewerSettings {

    private static final String USERNAME_KEY = "SharedUserName";
    private static final String PASSWORD_KEY = "SharedPassword";
    private static final String SERVER_URL_KEY = "ServerBaseURL";

    private static final String AUTO_LAUNCH_KEY = "AutoLaunchStudyIDs";

    public NorthStarSettings(ViewerSession session, String featureId) {
        super(session, featureId, "TeraRecon NorthStar");
    }

    @Override
    public String getServerBaseUrl() {
        return getSetting(SERVER_URL_KEY);
    }

    public String getSharedUserName() {
        return getSetting(USERNAME_KEY);
    }

    public List<String> getAutoLaunchStudyIds() {
        String autoLaunchStudies = getSetting(AUTO_LAUNCH_KEY);
        // A null, empty or whitespace-only value yields a new empty list.
        if (StringUtils.isBlank(autoLaunchStudies)) {
            return new ArrayList<String>();
        }
        // Splits on a comma plus any spaces after it: "A, B,C" gives A, B and C, but "A ,B" keeps
        // the space in "A ". The returned list is fixed-size.
        return Arrays.asList(autoLaunchStudies.split(",[ ]*"));
    }

    public String getSharedPassword() {
        try {
            // On a DecryptionException the error is logged and an empty string is returned instead
            // of throwing.
            return EncryptionUtils.decryptHexString(getSetting(PASSWORD_KEY));
        } catch (DecryptionException e) {
            DebugManager.getDefault().printException("Error decrypting TeraRecon NorthStar password.", e);
            return "";
        }
    }

    private String getSetting(String setting) {
        String prefix = toSettingKey(setting);
        // Every getter goes through here; this class caches nothing, so each call reads the
        // control file again.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", prefix);
    }

    private static String toSettingKey(String settingName) {
        return "NorthStar-" + settingName;
    }
}
