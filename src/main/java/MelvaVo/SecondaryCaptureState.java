package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

/**
 * The per-session configuration of a third-party program that sends its results back to the
 * archive as secondary captures: its application path, read from the feature's preferences.
 */
public class SecondaryCaptureState extends ThirdPartyConfig {

    public SecondaryCaptureState(String featureId, ViewerSession session, String displayName) {
        super(featureId, session, displayName);
    }
}
