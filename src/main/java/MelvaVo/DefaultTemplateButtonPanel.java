/*
 * Button bar for layout templates that adds a sixth button, enabled only when the selected
 * template does not yet match monitors. It also stops default templates from being deleted.
 */
package MelvaVo;

import java.awt.GridLayout;

import javax.swing.JButton;

public class DefaultTemplateButtonPanel extends ButtonBar
{
	private JButton defaultButton = null;

	public DefaultTemplateButtonPanel(JButton editButton, JButton cloneButton, JButton newButton, JButton deleteButton, JButton fallbackButton, JButton defaultButton)
	{
		super(editButton, cloneButton, newButton, deleteButton, fallbackButton);
		this.defaultButton = defaultButton;
		// Six rows: the five inherited buttons plus the default button, with a 5-pixel vertical
		// gap.
		this.getButtonPanel().setLayout(new GridLayout(6, 1, 0, 5));
		this.getButtonPanel().add(this.defaultButton);
	}

	@Override
	public void updateEnabledState(TemplateEntry template)
	{
		super.updateEnabledState(template);
		if (template == null)
		{
			// With no selection, the default button keeps whatever state the superclass left it
			// in.
			return;
		}
		this.defaultButton.setEnabled(!template.hasMatchingMonitors());
	}

	@Override
	protected boolean isDeletable(TemplateEntry template)
	{
		return !template.isDefault();
	}
}
