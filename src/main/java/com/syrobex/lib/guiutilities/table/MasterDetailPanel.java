/*
 * Builds two titled, sortable table sections in a vertical split and exposes their rows,
 * selections and messages. Each section chains a DataModelTableModel into a TableSorter into a
 * JTable, so a selected table row must be mapped back through both layers to reach its data model.
 * Setting new rows hides that section's message, so a message meant to go with rows must be set
 * after them. Nothing in the panel fills the detail table from the master selections.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Two sorted tables of data models, one above the other: the master rows, and the detail rows of
 * the master rows selected. Either table can show a message under its rows.
 */
public class MasterDetailPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Section master;
    private final Section detail;

    public MasterDetailPanel(String masterTitle, ColumnDescription[] masterColumns, String detailTitle,
                             ColumnDescription[] detailColumns) {
        super(new BorderLayout());
        master = new Section(masterTitle, masterColumns);
        detail = new Section(detailTitle, detailColumns);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, master.panel, detail.panel);
        // The two tables share the height, so found master rows show before any is selected.
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);
    }

    public JTable getMasterTable() {
        return master.table;
    }

    public JTable getDetailTable() {
        return detail.table;
    }

    public void setMasterTableModel(List<?> rows) {
        master.setRows(rows);
    }

    public void setDetailTableModel(List<?> rows) {
        detail.setRows(rows);
    }

    public void setMasterTableMessage(String message) {
        master.showMessage(message);
    }

    public void setDetailTableMessage(String message) {
        detail.showMessage(message);
    }

    public List<?> getMasterRows() {
        return master.model.getRows();
    }

    public Collection<?> getMasterSelections() {
        return master.selections();
    }

    public Collection<?> getDetailSelections() {
        return detail.selections();
    }

    /**
     * Empties both tables.
     */
    public void clear() {
        // Both lists are copied by setRows, and each call also hides that section's message.
        master.setRows(new ArrayList<>());
        detail.setRows(new ArrayList<>());
    }

    /**
     * One titled table with a message card.
     */
    private static final class Section {
        final DataModelTableModel model;
        final TableSorter sorter;
        final JTable table;
        final JLabel message = new JLabel("", SwingConstants.CENTER);
        final JPanel panel = new JPanel(new BorderLayout());

        Section(String title, ColumnDescription[] columns) {
            model = new DataModelTableModel(columns);
            sorter = new TableSorter(model);
            table = new JTable(sorter);
            sorter.installInHeader(table);
            // Widths are set by model column index while the table is new, when the view and model
            // column orders are still the same.
            for (int i = 0; i < columns.length; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(columns[i].getWidth());
            }
            // The label stays hidden until showMessage is given non-empty text.
            message.setVisible(false);
            panel.setBorder(BorderFactory.createTitledBorder(title));
            panel.add(new JScrollPane(table), BorderLayout.CENTER);
            panel.add(message, BorderLayout.SOUTH);
        }

        void setRows(List<?> rows) {
            model.setRows(rows);
            message.setVisible(false);
        }

        void showMessage(String text) {
            message.setText(text);
            // Null or empty text hides the label, so no empty strip is left under the table.
            message.setVisible(text != null && !text.isEmpty());
        }

        List<Object> selections() {
            List<Object> selected = new ArrayList<>();
            for (int row : table.getSelectedRows()) {
                // The view row first becomes a sorter row, which is the same number unless a row
                // sorter has been set on the table; modelIndex then gives the data model row. For
                // example, with three rows sorted in reverse model order, view row 0 is model row
                // 2.
                selected.add(model.getRow(sorter.modelIndex(table.convertRowIndexToModel(row))));
            }
            return selected;
        }
    }
}
