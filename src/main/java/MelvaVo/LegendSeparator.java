/*
 * Builds a separator row for a multi-table that shows a legend entry as a small color swatch
 * followed by its label.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

class LegendSeparator
implements MultiTableSeparator
{
	private final JPanel panel;

	public LegendSeparator(LegendEntry legendEntry)
	{
		this.panel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setAnchor(18);
		int column = 0;
		// The post-increments place the swatch in column 0 and the label in column 1. The swatch's
		// larger top inset of 9 roughly lines it up with the text.
		this.panel.add(new JLabel(new ColorSwatchIcon(legendEntry.getColor(), 8)), builder.setLocation(column++, 0).setInsets(9, 3, 3, 3).getConstraints());
		this.panel.add(new JLabel(legendEntry.getLabel()), builder.setLocation(column++, 0).setInsets(5, 5, 5, 5).getConstraints());
	}

	@Override
	public JComponent getComponent()
	{
		return this.panel;
	}
}
