/*
 * Shows a RosterTableModel with single-row selection and set preferred widths for the name, status
 * and role columns. prepareRenderer adds the contact's presence icon to status cells.
 */
package MelvaVo;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/** The table of one roster section; the status column shows the presence icon. */
public class RosterTable extends JTable {
    private static final long serialVersionUID = 1L;

    public RosterTable(RosterTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(false);
        // There is one width per model column; the model has three columns, so indices 0 to 2
        // exist.
        int[] widths = {100, 150, 100};
        for (int column = 0; column < widths.length; column++) {
            getColumnModel().getColumn(column).setPreferredWidth(widths[column]);
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        // Renderer components are reused from cell to cell, so the icon is cleared for every
        // column but status. Row and column indices are converted to model indices so a moved
        // column or sorted row still finds the right cell and contact.
        if (component instanceof JLabel) {
            ((JLabel) component).setIcon(convertColumnIndexToModel(column) != 1 ? null : RosterUtilities.getPresenceIconOfSize(
                    ((RosterTableModel) getModel()).getEntry(convertRowIndexToModel(row)).getComputedRosterPresence(), 16));
        }
        return component;
    }

    /** Selects the row, if the table has it. */
    public void setSelectionStart(int row) {
        // An index out of range, such as -1, leaves the selection unchanged.
        if (row >= 0 && row < getRowCount()) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }
}
