/*
 * Registers the ArsMetroEpic integration as a third-party feature. It creates one
 * ArsMetroEpicSessionState per viewer session and attaches an ArsMetroEpicFrameExtender only to
 * viewer frames, passing it that state. It also copies the configured output path from the site
 * settings into the plugin's preference node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.IntegrationMessages;

import java.util.Map;

/**
 * Integration with ArsMetro for epic.
 *
 * <p>
 * Creates a session state and listen for order open and close events to generate XML files for consumption by an
 * external process.
 * </p>
 */
public class ArsMetroEpicFeature extends ThirdPartyFeature {

	private static final String NAME = "Ars Metro Epic Integration";
	private static final String UI_NAME = IntegrationMessages.getString("ArsMetroEpicFeature.ArsMetroEpic.Feature.UI.Name");

	public ArsMetroEpicFeature() {
		super("ArsMetroEpic");
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getUIName() {
		return UI_NAME;
	}

	@Override
	protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
		// Frames of any other type get no extender, so the ArsMetroEpic preference pane appears
		// only for viewer frames.
		if (frame.getFrameType() != FrameExtender.FrameType.VIEWER)
			return null;

		// The cast holds because createFeatureSessionState below always returns an
		// ArsMetroEpicSessionState.
		ArsMetroEpicSessionState state = (ArsMetroEpicSessionState) sessionState;
		return new ArsMetroEpicFrameExtender(frame.getSession(), state);
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session) {
		return new ArsMetroEpicSessionState(session, this);
	}

	@Override
	public void updateSitePreferences(SitePreferences sitePrefs, Map settings) {
		super.updateSitePreferences(sitePrefs, settings);
		// Reads the settings entry keyed "<settingsKey>-outputFilePath" and stores it under
		// outputFilePath in the node named by the plugin id.
		setPreference(sitePrefs.getNode(getPluginId()), ArsMetroEpicSessionState.OUTPUT_FILE_PATH_KEY,
				settings.get(getSettingsKey() + "-" + ArsMetroEpicSessionState.OUTPUT_FILE_PATH_KEY));
	}
}
