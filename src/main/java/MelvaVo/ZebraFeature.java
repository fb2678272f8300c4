/*
 * Registers the Zebra launcher feature. Each session gets a ZebraFeatureState, which the launcher
 * and order handler share. Access depends on the Zebra privilege, checked together with the legacy
 * name, and each viewing frame gets a ZebraLauncher.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.FeatureLauncher;
import Viewer.Launch3rdParty.LauncherFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.integration.IntegrationMessages;

public class ZebraFeature extends LauncherFeature {

    private static final String featureName = "Zebra";
    private static final String legacyName = "Zebra";
    private static final String uiName = IntegrationMessages.getString("ZebraFeature.UI.Name");

    public ZebraFeature() {
        super(featureName);
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new ZebraFeatureState(getFeatureName(), session, legacyName);
    }

    @Override
    protected boolean hasPrivilege(ViewerSession session) {
        return hasPrivilege(session, PrivilegeSet.ZEBRA, legacyName);
    }

    @Override
    protected FeatureLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        // The config is passed as the launcher's feature state, and ZebraLauncher.getFeatureState
        // casts it to ZebraFeatureState.
        return new ZebraLauncher(frame, config);
    }
}
