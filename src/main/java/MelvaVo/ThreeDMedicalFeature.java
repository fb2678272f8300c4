/*
 * Registers the 3D Medical external-viewer feature. It names its configuration section, reports
 * which setting keys apply, and creates ThreeDMedicalSettings as the per-session state. For each
 * viewing frame it builds one launcher and wraps it in a frame extender.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFeature;
import Viewer.Launch3rdParty.LauncherFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

public class ThreeDMedicalFeature extends ExternalViewerFeature {
    static final String SECTION_NAME = "ThreeDMedical";
    static final String DISPLAY_NAME = "3D Medical";
    /**
     * Holds the looked-up display text, resolved once when the class loads.
     */
    static final String UI_NAME = Messages.getString("ThreeDMedicalFeature.UI.Name");
    static final String SECTION_PATH = "/Launch3rdParty/" + SECTION_NAME;

    public ThreeDMedicalFeature() {
        super(SECTION_NAME);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String getUIName() {
        return UI_NAME;
    }

    @Override
    public String getSectionName() {
        return SECTION_NAME;
    }

    @Override
    public String[] getSettingKeys() {
        // Returns the settings class's own array, so the feature and its settings share one key
        // list.
        return ThreeDMedicalSettings.SETTING_KEYS;
    }

    @Override
    protected FrameExtender createFrameExtender(LauncherFeatureState featureState, ViewingFrame frame) {
        // The cast relies on the state being the ThreeDMedicalSettings built by
        // createFeatureSessionState.
        ThreeDMedicalSettings settings = (ThreeDMedicalSettings) featureState;
        ThreeDMedicalLauncher launcher = new ThreeDMedicalLauncher(settings, frame);

        // One launcher fills both the launch-handler argument and the launcher argument, so the
        // base extender and the preference pane share a single object.
        return new ThreeDMedicalFrameExtender(this, frame, launcher, featureState, settings, launcher);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // getName returns the fixed display name, which becomes the UI name of the settings.
        return new ThreeDMedicalSettings(session, getName());
    }
}
