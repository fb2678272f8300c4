/*
 * Preference field for the MagView RIS-driven output file name. The text field starts with the
 * stored name when the editor is built, and apply writes its text back through the frame
 * extender's session state.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceField;

import com.syrobex.viewer.integration.Messages;

import java.awt.Component;

import javax.swing.JTextField;

class OutputFileNameEditor implements PreferenceField
{
	final MagViewRisDrivenFrameExtender	owner;
	private JTextField					nameField;

	OutputFileNameEditor(MagViewRisDrivenFrameExtender owner)
		{
			this.owner = owner;
			// Read once at construction; later preference changes don't show in an already built
			// field.
			nameField = new JTextField(owner.feature.getOutputFileName());
		}

	@Override
	public void apply()
		{
			owner.feature.setOutputFileName(nameField.getText());
		}

	@Override
	public String getLabel()
		{
			return Messages.getString("MagViewRisDrivenFrameExtender.OutputFileName.Label");
		}

	@Override
	public Component getComponent()
		{
			return nameField;
		}
}
