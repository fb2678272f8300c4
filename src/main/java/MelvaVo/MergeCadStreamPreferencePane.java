/*
 * Edits the Merge CADstream JRE path, application path and shared user name in three 30-column
 * text fields. buildPanel fills each field from the session state, whose getters refresh from
 * preferences first. applyChanges writes each field back through the session state's setters.
 * applyChanges reads the fields that buildPanel creates, so buildPanel must run first.
 */
package MelvaVo;

import Viewer.Preferences.BasicPreferencePane;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

import javax.swing.JTextField;

/**
 * The PreferencePane for the Merge CADstream feature.
 */
public class MergeCadStreamPreferencePane extends BasicPreferencePane
{
	private final String jrePathLabel = Messages.getString("MergeCadStreamPreferencePane.JrePATH.Label");
	private final String applicationPathLabel = Messages.getString("MergeCadStreamPreferencePane.ApplicationPath.Label");
	private final String usernameLabel = Messages.getString("MergeCadStreamPreferencePane.Username.Label");

	private JTextField jrePathField;
	private JTextField applicationPathField;
	private JTextField usernameField;

	private final MergeCadStreamSessionState sessionState;

	public MergeCadStreamPreferencePane(ViewerSession session, MergeCadStreamSessionState sessionState)
	{
		super(MergeCadStreamFeature.DISPLAY_NAME, session.getUserPreferences().getPreferenceManager()); 
		this.sessionState = sessionState;
	}

	@Override
	public void buildPanel()
	{
		jrePathField = new JTextField(sessionState.getJrePath(), 30);
		addLabeledField(jrePathLabel, jrePathField);

		applicationPathField = new JTextField(sessionState.getApplicationPath(), 30);
		addLabeledField(applicationPathLabel, applicationPathField);

		usernameField = new JTextField(sessionState.getSharedUserName(), 30);
		addLabeledField(usernameLabel, usernameField);
		// finishLayout comes after all three fields are added, so the layout is completed with
		// every row in place.
		finishLayout();
	}

	@Override
	public void applyChanges()
	{
		sessionState.setJrePath(jrePathField.getText());
		sessionState.setApplicationPath(applicationPathField.getText());
		// setJrePath and setSharedUserName each save user preferences at once, so one apply can
		// trigger several saves.
		sessionState.setSharedUserName(usernameField.getText());
	}

}
