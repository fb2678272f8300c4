package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of an external viewer, with its site settings ({@link #getSettingKeys()}) and a
 * per-session {@link LauncherFeatureState}.
 */
public abstract class ExternalViewerFeature extends ThirdPartyLaunchFeature {

    protected ExternalViewerFeature(String featureId) {
        super(featureId);
    }

    /** Returns the keys of the site settings of the viewer. */
    public String[] getSettingKeys() {
        return new String[] { ExternalViewerSettings.SERVER_BASE_URL_KEY };
    }

    @Override
    public String[] getPreferenceKeys() {
        return getSettingKeys();
    }

    @Override
    protected FrameExtender createFrameExtender(FeatureSessionState state, ViewingFrame frame) {
        if (state instanceof LauncherFeatureState) {
            return createFrameExtender((LauncherFeatureState) state, frame);
        }
        return super.createFrameExtender(state, frame);
    }

    /** Creates the extender of the viewing window from the feature's per-session state. */
    protected FrameExtender createFrameExtender(LauncherFeatureState featureState, ViewingFrame frame) {
        return createFrameExtender((ThirdPartySessionState) featureState, frame);
    }
}
