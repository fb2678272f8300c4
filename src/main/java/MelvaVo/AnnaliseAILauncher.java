/*
 * Plugs the integration into the viewer's third-party launch framework. It names the feature,
 * requires a PACS, gates availability on a user privilege, and creates the per-session integration
 * state plus the per-frame buttons and extenders. One executor, created per launcher, is handed to
 * every session state it creates. Frame extenders watch exams only when the integration is active;
 * otherwise a plain extender just offers the preference pane.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.ViewerFeatureException;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.Launch3rdPartyButton;
import Viewer.Launch3rdParty.Launch3rdPartySessionState;
import Viewer.Launch3rdParty.Launch3rdPartyFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ThirdPartyPreferencePane;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AnnaliseAILauncher extends ThirdPartyLaunchFeature {
    static final String DISPLAY_NAME = "Annalise.ai";
    static final String PLUGIN_ID = "AnnaliseAI";
    static final String LAUNCH_ACTION_KEY = "LAUNCH-EXTERNAL-VIEWER-AnnaliseAI";
    static final PrefixLogger LOGGER = PrefixLogger.createWithName(PLUGIN_ID);

    private final ExecutorService executor = BoundedExecutor.createExecutorService(1);

    public AnnaliseAILauncher() {
        super(PLUGIN_ID);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }

    @Override
    public String getUIName() {
        return DISPLAY_NAME;
    }

    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public boolean isAvailableFor(final ViewerSession session) {
        return checkPrivilege(session, PrivilegeSet.ANNALISE_AI, DISPLAY_NAME);
    }

    @Override
    protected Launch3rdPartyButton createButton(final ThirdPartyConfig config, final ViewingFrame frame) {
        return new AnnaliseAIButton((AnnaliseIntegration)config, frame);
    }

    @Override
    protected FrameExtender createFrameExtender(final Launch3rdPartySessionState state, final ViewingFrame frame) {
        // The cast relies on createFeatureSessionState, which always returns the integration type
        // here.
        final AnnaliseIntegration integration = (AnnaliseIntegration) state;
        final AnnaliseAIButton button = new AnnaliseAIButton(integration, frame);
        // Activity is checked once, when the extender is built, so a frame created while the
        // integration is inactive keeps the pane-only extender.
        if (integration.isActive()) {
            return new AnnaliseAIFrameExtender(frame, button, integration.getStateObservable());
        }

        return new Launch3rdPartyFrameExtender(frame, button) {
            @Override
            public ImmutableList<PreferencePane> getPreferencePanes() {
                return ImmutableList.of(new ThirdPartyPreferencePane(AnnaliseAILauncher.this.getName(), integration.getSession(), integration, button));
            }
        };
    }

    @Override
    public void updateSitePreferences(SitePreferences sitePrefs, Map map) {
        SitePreferences section = sitePrefs.getSection(getSiteKey());
        // Copies only the application path into this feature's site section, read from the map
        // under the plugin id followed by -ApplicationPath.
        putSetting(section, "ApplicationPath", map.get(getPluginId() + "-ApplicationPath"));
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException {
        return new AnnaliseIntegration(session, getName(), getSiteKey(), executor);
    }
}
