package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A third-party integration whose viewing windows are extended from its {@link SessionLauncher}.
 */
public abstract class ExtenderFeature extends ThirdPartyLaunchFeature {

    protected ExtenderFeature(String featureId) {
        super(featureId);
    }

    @Override
    protected FrameExtender createFrameExtender(FeatureSessionState state, ViewingFrame frame) {
        if (state instanceof SessionLauncher) {
            return createFrameExtender((SessionLauncher) state, frame);
        }
        return super.createFrameExtender(state, frame);
    }

    /** Creates the extender of the viewing window from the integration's session state. */
    protected FrameExtender createFrameExtender(SessionLauncher launcher, ViewingFrame frame) {
        return super.createFrameExtender((FeatureSessionState) launcher, frame);
    }
}
