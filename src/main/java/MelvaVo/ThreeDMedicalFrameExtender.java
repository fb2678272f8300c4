/*
 * Binds a 3D Medical launcher to a viewing frame and contributes one preference pane built from
 * the session, the settings and that launcher.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFrameExtender;
import Viewer.Launch3rdParty.ExternalViewerPreferencePane;
import Viewer.Launch3rdParty.LaunchHandler;
import Viewer.Launch3rdParty.LauncherFeatureState;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

class ThreeDMedicalFrameExtender extends ExternalViewerFrameExtender {
    final LauncherFeatureState featureState;
    final ThreeDMedicalSettings settings;
    final ThreeDMedicalLauncher launcher;
    final ThreeDMedicalFeature feature;

    ThreeDMedicalFrameExtender(ThreeDMedicalFeature feature,
                               ViewingFrame frame,
                               LaunchHandler helper,
                               LauncherFeatureState featureState,
                               ThreeDMedicalSettings settings,
                               ThreeDMedicalLauncher launcher) {
        // helper goes to the base class as the launch handler; ThreeDMedicalFeature passes the
        // same object as launcher.
        super(frame, helper);
        this.feature = feature;
        this.featureState = featureState;
        this.settings = settings;
        this.launcher = launcher;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // A new pane is built on each call; the session comes from featureState, which
        // ThreeDMedicalFeature passes as the same object as settings.
        return ImmutableList.of(new ExternalViewerPreferencePane(featureState.getSession(), settings, launcher));
    }

}
