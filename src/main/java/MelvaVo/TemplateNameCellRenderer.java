/*
 * Renders the template name from the TemplateEntry that the model returns for every column, using
 * the shared centred, selection-aware styling.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JTable;

class TemplateNameCellRenderer extends BaseTemplateCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText(((TemplateEntry) value).getName());
        return this;
    }
}
