package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of an external viewer launched from the viewing windows.
 */
public class LauncherFeatureState extends ThirdPartyConfig {

    public LauncherFeatureState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }
}
