/*
 * Keeps a permutation array from view rows to rows of the wrapped model and rebuilds it on
 * construction, on every change the wrapped model reports and on every sort request. Cell reads go
 * through that array, while the column count, names and classes pass straight through. The sort
 * state is a column and a direction; a column of -1, or one the model does not have, leaves rows
 * in model order.
 */
package com.syrobex.lib.guiutilities.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column; clicking a column header sorts by
 * it, and clicking again reverses the order. {@link #modelIndex(int)} maps a shown row back to
 * the row of the underlying model.
 */
public class TableSorter extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final TableModel tableModel;
    private int[] viewToModel = new int[0];
    private int sortColumn = -1;
    private boolean ascending = true;

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        // Any change in the wrapped model, even to one cell, rebuilds the whole order and fires a
        // full change, so the array never has a stale length when the view reads it.
        tableModel.addTableModelListener(e -> {
            resort();
            fireTableDataChanged();
        });
        resort();
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    /**
     * @return the underlying model's row shown at the view row
     */
    public int modelIndex(int viewRow) {
        return viewToModel[viewRow];
    }

    public void sortByColumn(int column, boolean ascendingOrder) {
        sortColumn = column;
        ascending = ascendingOrder;
        resort();
        fireTableDataChanged();
    }

    /**
     * Makes clicks on the table's column headers sort it.
     */
    public void installInHeader(JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                if (viewColumn < 0) {
                    return;
                }
                int column = table.convertColumnIndexToModel(viewColumn);
                // Clicking the column already sorted flips the direction, and clicking another
                // column starts ascending. The view index is converted first, so a dragged column
                // still sorts the column under the mouse.
                sortByColumn(column, column == sortColumn ? !ascending : true);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void resort() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            order.add(i);
        }
        if (sortColumn >= 0 && sortColumn < tableModel.getColumnCount()) {
            Comparator<Integer> comparator = (a, b) -> {
                Object x = tableModel.getValueAt(a, sortColumn);
                Object y = tableModel.getValueAt(b, sortColumn);
                if (x == null || y == null) {
                    // Nulls sort before any value when ascending: null against null gives 0, null
                    // against a value gives -1, and a value against null gives 1.
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                // Values are compared natively only when y is an instance of x's class. Mixed
                // types, such as an Integer against a String, fall back to comparing their text,
                // where "10" sorts before "9".
                if (x instanceof Comparable && x.getClass().isInstance(y)) {
                    return ((Comparable) x).compareTo(y);
                }
                return x.toString().compareTo(y.toString());
            };
            // List.sort is stable, so equal values keep their model order. The reversed comparator
            // also moves nulls to the end.
            order.sort(ascending ? comparator : comparator.reversed());
        }
        viewToModel = order.stream().mapToInt(Integer::intValue).toArray();
    }

    @Override
    public int getRowCount() {
        return viewToModel.length;
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(viewToModel[row], column);
    }
}
