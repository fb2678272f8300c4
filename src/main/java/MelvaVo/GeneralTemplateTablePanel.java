/*
 * Concrete panel for ordinary template categories, using the base button bar, model and table
 * without additions.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import javax.swing.JButton;

public class GeneralTemplateTablePanel extends AbstractTemplateTablePanel
{
	public GeneralTemplateTablePanel(RoamingTemplateService templateService, Category category, TemplateLoader taskRunner, ToggleListener listener)
	{
		super(templateService, category, taskRunner, listener);
	}

	@Override
	protected ButtonBar createButtonPanel(JButton editButton, JButton cloneButton, JButton newButton, JButton deleteButton, JButton fallbackButton)
	{
		return new ButtonBar(editButton, cloneButton, newButton, deleteButton, fallbackButton);
	}

	@Override
	protected TemplateTableModel createTableModel(Category category)
	{
		return new TemplateTableModel(category);
	}

	@Override
	protected TemplateTable createTable(Category category)
	{
		// Depends on the base constructor having already assigned the model before it calls this
		// method.
		return new TemplateTable(this.getTableModel());
	}
}
