/*
 * Registers an advanced-visualization external-viewer feature that reports itself supported for
 * every session. It builds a launcher and a toolbar extender only for viewer-type frames. Its
 * per-session state is a UvAdvancedVisualizationFeatureState built from the session and getId.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFeature;
import Viewer.Launch3rdParty.LauncherFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

public class UvAdvancedVisualizationFeature extends ExternalViewerFeature {
    static final String FEATURE_ID = "UvAdvancedVisualization";
    /**
     * Both names read the same message key, so getName and getUIName return the same text.
     */
    static final String DISPLAY_NAME = Messages.getString("UvAdvancedVisualizationFeature.UI.Name");
    static final String UI_NAME = Messages.getString("UvAdvancedVisualizationFeature.UI.Name");
    public static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-UvAdvancedVisualization";

    public UvAdvancedVisualizationFeature() {
        super(FEATURE_ID);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new UvAdvancedVisualizationFeatureState(session, getId());
    }

    @Override
    protected FrameExtender createFrameExtender(LauncherFeatureState featureState, ViewingFrame frame) {
        // Non-viewer frames get null instead of an extender, and no launcher is built for them.
        if (frame.getFrameType() != FrameExtender.FrameType.VIEWER) {
            return null;
        }

        // The cast relies on the state produced by createFeatureSessionState.
        UvAdvancedVisualizationLauncher launcher = new UvAdvancedVisualizationLauncher(frame, (UvAdvancedVisualizationFeatureState) featureState);
        return new UvAdvancedVisualizationFrameExtender(frame, launcher);
    }

    @Override
    public boolean isSupported(ViewerSession session) {
        // Supported unconditionally, whatever the session.
        return true;
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String getUIName() {
        return UI_NAME;
    }
}
