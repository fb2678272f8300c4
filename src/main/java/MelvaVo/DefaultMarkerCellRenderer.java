/*
 * Shows a check icon when the row's template is flagged as default, and no icon otherwise.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;

class DefaultMarkerCellRenderer extends BaseTemplateCellRenderer {
    static final ImageIcon okIcon = IconLoader.loadIcon("ok.png", 18, 18);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Setting null matters: the same label is reused for every row, so an icon would otherwise
        // carry over to non-default rows.
        setIcon(((TemplateEntry) value).isDefault() ? okIcon : null);
        return this;
    }
}
