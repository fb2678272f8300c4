package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Stores user preferences for {@link ArsMetroEpicFeature} by providing access methods. Also listen for order open/close
 * events to write out XML files for consumption by an external process.
 */
public class ArsMetroEpicSessionState extends ThirdPartySessionState {

	public static final String OUTPUT_FILE_PATH_KEY = "outputFilePath";
	public static final String VERSION_KEY = "version";
	public static final String EPIC_KEY = "epic";

	public static final String XML_EXTENSION = ".xml";

	private final EventListener orderListener;
	private final ArsMetroEpicFeature feature;

	public ArsMetroEpicSessionState(ViewerSession session, ArsMetroEpicFeature feature) {
		super(session, feature.getName());
		this.feature = feature;

		// The listener starts receiving work item events here and stops only in close().
		orderListener = new ArsMetroEpicOrderListener(this);
		session.addListener(WorkItemEvent.class, orderListener);
	}

	@Override
	public void close() {
		getSession().removeListener(WorkItemEvent.class, orderListener);
	}

	private PreferenceNodeInterface preferenceNode() {
		return getSession().getUserPreferences().getPreferences()
				.preferenceNodeInterface(feature.getPluginId());
	}

	public String getOutputFilePath() {
		// Empty when unset, and then no XML files are written.
		return preferenceNode().get(OUTPUT_FILE_PATH_KEY, "");
	}

	public void setOutputFilePath(String outputFilePath) {
		// A null path is ignored, so the stored value stays.
		if (outputFilePath != null) {
			preferenceNode().put(OUTPUT_FILE_PATH_KEY, outputFilePath, getOutputFilePath());
		}
	}

	/**
	 * Version 1 uses StudyOpen and StudyClose. Version 2 uses PatientOpen and
	 * PatientClose.
	 */
	public int getVersion() {
		// Reads "<settingsKey>-version" from the MelvaVo3rdParty section and defaults to 1.
		String versionKey = feature.getSettingsKey() + "-" + VERSION_KEY;
		return getSession().getControlFile().getInt("InteleViewer3rdParty", versionKey, 1);
	}
}
