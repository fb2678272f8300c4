/*
 * Lays out a search screen, with master and detail tables in the centre and a replaceable query
 * panel on top. It turns raw table events into three abstract callbacks: a settled master
 * selection change, a double click on master rows, and a double click on detail rows with their
 * selection. Right clicks first select the row under the pointer, so a table's pop-up menu acts on
 * that row. Subclasses set the query panel and may keep the last results through the protected
 * helpers.
 */
package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.table.ColumnDescription;
import com.syrobex.lib.guiutilities.table.MasterDetailPanel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A search screen: a query panel above master and detail tables. Subclasses hear of selections
 * and double clicks in the tables.
 */
public abstract class SearchPane extends JPanel {
    private static final long serialVersionUID = 1L;

    protected QueryPanel mQueryPanel;
    private final MasterDetailPanel masterDetailPanel;
    private Collection<?> masterResults = Collections.emptyList();

    protected SearchPane(String masterTitle, ColumnDescription[] masterColumns, String detailTitle, ColumnDescription[] detailColumns) {
        super(new BorderLayout());
        masterDetailPanel = new MasterDetailPanel(masterTitle, masterColumns, detailTitle, detailColumns);
        add(masterDetailPanel, BorderLayout.CENTER);
        JTable master = masterDetailPanel.getMasterTable();
        master.getSelectionModel().addListSelectionListener(e -> {
            // Skips the events fired while a drag selection is still under way, so the subclass
            // hears once per finished change.
            if (!e.getValueIsAdjusting()) {
                masterSelectionChange(masterDetailPanel.getMasterSelections());
            }
        });
        master.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click with no row selected is ignored, so the subclass never gets a
                // double click with nothing to act on.
                if (e.getClickCount() == 2 && !masterDetailPanel.getMasterSelections().isEmpty()) {
                    masterDoubleClick();
                }
            }
        });
        masterDetailPanel.getDetailTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !masterDetailPanel.getDetailSelections().isEmpty()) {
                    detailDoubleClick(masterDetailPanel.getDetailSelections());
                }
            }
        });
        selectRowOnRightClick(master);
        selectRowOnRightClick(masterDetailPanel.getDetailTable());
    }

    /**
     * A right-click on a row not selected selects it, as the table's popup menu acts on the selection (the
     * popup takes the press, so the release selects too).
     */
    private static void selectRowOnRightClick(final JTable table) {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                select(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                select(e);
            }

            private void select(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // The row is -1 when the pointer is below the last row, so such a click changes
                // nothing; a right click on a row already selected keeps a multi-row selection
                // intact.
                if (SwingUtilities.isRightMouseButton(e) && row >= 0 && !table.isRowSelected(row)) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
    }

    protected MasterDetailPanel getMasterDetailPanel() {
        return masterDetailPanel;
    }

    protected void setQueryPanel(QueryPanel queryPanel) {
        // Removes the old panel first: BorderLayout would otherwise lay out only the newest
        // component in NORTH and leave the old one as a stray child.
        if (mQueryPanel != null) {
            remove(mQueryPanel);
        }
        mQueryPanel = queryPanel;
        add(queryPanel, BorderLayout.NORTH);
        revalidate();
    }

    /**
     * Keeps what the last search was run with.
     */
    protected void setMasterResults(Collection<?> results) {
        // Copies the results so later changes to the caller's collection don't alter what is kept;
        // a null argument throws.
        masterResults = new ArrayList<>(results);
    }

    protected Collection<?> getMasterResults() {
        return masterResults;
    }

    protected void clearTables() {
        masterDetailPanel.clear();
    }

    protected void setMasterPopupMenu(JPopupMenu menu) {
        masterDetailPanel.getMasterTable().setComponentPopupMenu(menu);
    }

    protected void setDetailPopupMenu(JPopupMenu menu) {
        masterDetailPanel.getDetailTable().setComponentPopupMenu(menu);
    }

    /** The selected master rows changed. */
    protected abstract void masterSelectionChange(Collection selections);

    /** A master row was double-clicked. */
    protected abstract void masterDoubleClick();

    /** A detail row was double-clicked. */
    protected abstract void detailDoubleClick(Collection selections);
}
