package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launcher of a {@link LauncherFeature} in a viewing window, enabled while the feature's
 * session state says the program may be launched.
 */
public abstract class FeatureLauncher extends ThirdPartyLauncher {

    protected FeatureLauncher(ViewingFrame frame, FeatureSessionState feature) {
        super(frame, feature);
    }

    /** Returns whether the program may be launched. */
    protected boolean isEnabled() {
        return super.isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return isEnabled() && isFeatureAvailable();
    }

    @Override
    protected boolean isFeatureAvailable() {
        return super.isFeatureAvailable();
    }
}
