/*
 * Renders the category value of a TemplateEntry in italics, on top of the shared selection
 * styling.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;

class CategoryValueCellRenderer extends BaseTemplateCellRenderer {
    /**
     * Derived once from the label's starting font, so every cell reuses the same italic font
     * object.
     */
    private final Font italicFont = getFont().deriveFont(Font.ITALIC);

    public CategoryValueCellRenderer() {
        super();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // The cast holds because the model returns the whole TemplateEntry for every column.
        setText(((TemplateEntry) value).getCategoryValue());
        setFont(italicFont);
        return this;
    }
}
