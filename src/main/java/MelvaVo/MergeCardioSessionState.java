package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

/**
 * Settings come from the control file, with keys prefixed "MergeCardio-".
 */
public class MergeCardioSessionState extends ThirdPartySessionState {

    // information from the ControlFile.
    private static String serverUrlKey = "ServerBaseURL";

    public MergeCardioSessionState(ViewerSession aSession, String aFeatureId) {
        super(aSession, aFeatureId, MergeCardioFeature.displayName);
    }

    @Override
    public String getServerUrl() {
        // Reads "MergeCardio-ServerBaseURL" from the MelvaVo3rdParty section. The launcher
        // treats a null or blank result as not configured.
        String key = prefixedKey(serverUrlKey);
        return getSession()
                .getControlFile()
                .GetStringValue("InteleViewer3rdParty", key);
    }

    private static String prefixedKey(String aKey) {
        return "MergeCardio-" + aKey;
    }

}
