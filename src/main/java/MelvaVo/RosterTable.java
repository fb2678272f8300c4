package MelvaVo;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** The table of one roster section. */
public class RosterTable extends JTable {
    private static final long serialVersionUID = 1L;

    public RosterTable(RosterTableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(false);
    }

    /** Selects the row, if the table has it. */
    public void setSelectionStart(int row) {
        if (row >= 0 && row < getRowCount()) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }
}
