package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A third-party integration whose viewing windows are extended from its
 * {@link IntegrationSessionState}.
 */
public abstract class IntegrationLaunchFeature extends ThirdPartyLaunchFeature {

    protected IntegrationLaunchFeature(String featureId) {
        super(featureId);
    }

    @Override
    protected FrameExtender createFrameExtender(FeatureSessionState state, ViewingFrame frame) {
        if (state instanceof IntegrationSessionState) {
            return createFrameExtender((IntegrationSessionState) state, frame);
        }
        return super.createFrameExtender(state, frame);
    }

    /** Creates the extender of the viewing window from the integration's per-session state. */
    protected FrameExtender createFrameExtender(IntegrationSessionState sessionState, ViewingFrame frame) {
        return super.createFrameExtender((FeatureSessionState) sessionState, frame);
    }
}
