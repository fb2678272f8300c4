package GuiUtilities.Util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders any list item by its text; an item that is itself an icon is shown as that icon, and
 * an item that is itself a cell renderer renders itself.
 */
public class GenericListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ListCellRenderer) {
            // The item renders itself.
            return ((ListCellRenderer) value).getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof Icon) {
            setIcon((Icon) value);
            setText("");
        } else {
            setText(value == null ? "" : value.toString());
        }
        return this;
    }
}
