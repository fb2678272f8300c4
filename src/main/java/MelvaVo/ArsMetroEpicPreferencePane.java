/*
 * Preference pane with a single text field that edits the ArsMetroEpic output directory held in
 * the session state.
 */
package MelvaVo;

import Viewer.Preferences.ViewerPreferencePane;

import com.syrobex.viewer.integration.IntegrationMessages;

import javax.swing.JTextField;

public class ArsMetroEpicPreferencePane extends ViewerPreferencePane {

	private final ArsMetroEpicSessionState feature;

	private JTextField outputPathField;

	public ArsMetroEpicPreferencePane(ArsMetroEpicSessionState feature) {
		super("Ars Metro Epic", feature.getSession().getUserPreferences().getPreferences());
		this.feature = feature;
	}

	@Override
	protected void buildPane() {
		outputPathField = new JTextField(feature.getOutputFilePath(), 30);
		addField(IntegrationMessages.getString("ArsMetroEpicPreferencePane.OutputFilePath.Label"), outputPathField);
		finishLayout();
	}

	@Override
	protected void savePreferences() {
		// Passes the raw field text through; setOutputFilePath ignores null, but an empty string
		// is stored and later disables file writing.
		feature.setOutputFilePath(outputPathField.getText());
	}
}
