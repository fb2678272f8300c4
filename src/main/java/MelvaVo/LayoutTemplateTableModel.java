/*
 * Table model for layout templates that adds one header for the default-for-number-of-monitors
 * column to the base headers.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import java.util.List;

public class LayoutTemplateTableModel extends TemplateTableModel
{
	public static final int MONITOR_COLUMN = 3;

	public LayoutTemplateTableModel(Category category)
	{
		super(category);
	}

	@Override
	protected List<String> buildColumnNames(Category category)
	{
		// Appends after the base headers. MONITOR_COLUMN and the table's column 3 both assume this
		// header ends up fourth.
		List names = super.buildColumnNames(category);
		names.add(TemplateLocalization.localize("LayoutTemplateTableModel.DefaultForNumberOfMonitors.Column.Header"));
		return names;
	}
}
