/*
 * Shared table cell renderer that reuses one JLabel for every cell. It centres the content,
 * mirrors the table's enabled state and selection colours, and paints with antialiasing.
 * Subclasses call this method first and then set their own text, icon or font.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

abstract public class BaseTemplateCellRenderer extends JLabel implements TableCellRenderer {

    protected BaseTemplateCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setHorizontalAlignment(SwingConstants.CENTER);
        // The label must be opaque, or the background colour chosen below is never painted.
        setOpaque(true);
        setEnabled(table.isEnabled());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }

    /**
     * Antialiasing is switched on before the label paints, so text and icons are drawn smoothed.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(graphics);
    }

}
