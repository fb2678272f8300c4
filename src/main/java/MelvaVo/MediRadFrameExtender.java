package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Launch3rdParty.IntegrationSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * Adds the MediRad preferences (folder and name of the output file) to a viewing window's
 * preference dialog. The messages themselves are written by the session's MediRad connection.
 */
class MediRadFrameExtender extends FrameExtender {

    private final MediRadIntegration integration;

    /**
     * @param sessionState the per-session state of the integration
     */
    MediRadFrameExtender(MediRadIntegration integration, ViewerSession session,
                         IntegrationSessionState sessionState) {
        super(session);
        this.integration = integration;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        FeatureSessionState state = getSession().getFeature(integration);
        if (!(state instanceof MediRadPreferences)) {
            return ImmutableList.of();
        }
        return ImmutableList.of(integration.createPreferencePane((MediRadPreferences) state));
    }
}
