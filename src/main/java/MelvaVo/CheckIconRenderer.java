/*
 * Table cell renderer that shows a check icon when the row's template entry has matching monitors,
 * and no icon otherwise.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class CheckIconRenderer extends BaseTemplateCellRenderer
{
	static final ImageIcon OK_ICON = IconLoader.loadIcon("ok.png", 18, 18);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The cell value must be a TemplateEntry. The icon is reset to null each time because the
		// renderer component is reused across rows.
		this.setIcon(((TemplateEntry)value).hasMatchingMonitors() ? OK_ICON : null);
		return this;
	}
}
