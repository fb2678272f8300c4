/*
 * Table for layout templates that renders column 3 with check icons and widens that column.
 */
package MelvaVo;

import javax.swing.table.TableColumn;

public class LayoutTemplateTable extends TemplateTable
{
	public LayoutTemplateTable(TemplateTableModel tableModel)
	{
		super(tableModel);
	}

	@Override
	protected void configureColumns()
	{
		super.configureColumns();
		// Column 3 is the monitors column that LayoutTemplateTableModel adds after the base
		// headers.
		TableColumn column = this.getColumnModel().getColumn(3);
		column.setCellRenderer(new CheckIconRenderer());
		column.setPreferredWidth(250);
	}
}
