package Viewer.Launch3rdParty;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * A third-party integration driven by the session's orders; its viewing windows are extended
 * from its {@link IntegrationFeatureState}.
 */
public abstract class IntegrationFeature extends ThirdPartyLaunchFeature {

    protected IntegrationFeature(String featureId) {
        super(featureId);
    }

    @Override
    protected FrameExtender createFrameExtender(FeatureSessionState state, ViewingFrame frame) {
        if (state instanceof IntegrationFeatureState && frame instanceof ViewerFrame) {
            return createFrameExtender((IntegrationFeatureState) state, (ViewerFrame) frame);
        }
        return super.createFrameExtender(state, frame);
    }

    /** Creates the extender of the viewer window from the integration's session state. */
    protected abstract FrameExtender createFrameExtender(IntegrationFeatureState sessionState, ViewerFrame frame);
}
