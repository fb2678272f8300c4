package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Session.ViewerSession;

/**
 * The heavy client viewer ({@code HeavyClient-ApplicationPath}). Its settings, with the user's
 * own application path, user name and password, are kept by {@link HeavyClientLaunch}; the launch
 * action, enabled once they are configured, runs the user's application path (or else the
 * configured one) with the study instance UID of the active viewport.
 */
public class HeavyClientLaunchFeature extends ExternalViewerLaunchFeature {

    public HeavyClientLaunchFeature() {
        super("HeavyClient", "Heavy Client");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new HeavyClientLaunch(getFeatureId(), session, getName());
    }

    @Override
    protected ThirdPartyLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new ConfiguredLauncher(frame, config, "LAUNCH-EXTERNAL-VIEWER-" + getFeatureId(), getName()) {
            @Override
            protected boolean isParentEnabled() {
                return ((HeavyClientLaunch) getConfig()).isConfigured();
            }

            @Override
            protected String getCommandLine() {
                // The user's own application path, if set, comes before the base path.
                HeavyClientLaunch heavyClient = (HeavyClientLaunch) getConfig();
                String applicationPath = heavyClient.getApplicationPath();
                if (applicationPath != null && !applicationPath.trim().isEmpty()) {
                    return applicationPath;
                }
                return heavyClient.getPathFromBase();
            }
        };
    }
}
