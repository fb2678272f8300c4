/*
 * Preference field for the MagView RIS-driven output directory path. The text field starts with
 * the stored path when the editor is built, and apply writes its text back through the frame
 * extender's session state.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceField;

import com.syrobex.viewer.integration.Messages;

import java.awt.Component;

import javax.swing.JTextField;

class OutputFilePathEditor
	implements PreferenceField
	{
		final MagViewRisDrivenFrameExtender	owner;
		private JTextField					pathField;

		OutputFilePathEditor(MagViewRisDrivenFrameExtender owner)
			{
				this.owner = owner;
				// Read once at construction; a path stored later appears only in a newly built
				// editor.
				pathField = new JTextField(owner.feature.getOutputFilePath());
			}

		@Override
		public void apply()
			{
				owner.feature.setOutputFilePath(pathField.getText());
			}

		@Override
		public String getLabel()
			{
				return Messages.getString("MagViewRisDrivenFrameExtender.OutputFilePath.Label");
			}

		@Override
		public Component getComponent()
			{
				return pathField;
			}
	}
