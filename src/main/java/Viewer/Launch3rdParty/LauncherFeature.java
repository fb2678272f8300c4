package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A third-party launch whose viewing windows get the launcher of {@link #createLauncher}, and
 * whose own settings ({@link #getPropertyNames()}) sit in the preference node
 * {@link #getProperties()}.
 */
public abstract class LauncherFeature extends ThirdPartyLaunchFeature {

    protected LauncherFeature(String featureId) {
        super(featureId);
    }

    @Override
    protected FeatureLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return null;
    }

    /** Returns the names of the feature's own settings. */
    public String[] getPropertyNames() {
        return getPreferenceKeys();
    }

    @Override
    public String[] getPreferenceKeys() {
        return new String[] { ThirdPartyConfig.APPLICATION_PATH_KEY };
    }

    /** Returns the path of the preference node holding the feature's own settings. */
    protected String getProperties() {
        return getPreferencePath();
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
        Launcher launcher = sessionState instanceof ThirdPartyConfig
                ? createLauncher((ThirdPartyConfig) sessionState, frame) : null;
        return createFrameExtender(launcher, frame);
    }

    /** Creates the extender of the window for its launcher (null when the state makes none). */
    protected FrameExtender createFrameExtender(Launcher launcher, ViewingFrame frame) {
        return launcher instanceof ThirdPartyLauncher ? new LauncherFrameExtender(frame, (ThirdPartyLauncher) launcher) : null;
    }
}
