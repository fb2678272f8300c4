/*
 * Adapts a list of data models to Swing's table model. Each column description supplies its
 * header, its type and the property whose value fills the column's cells. setRows replaces the
 * whole list at once and fires a full data change, so listeners such as a sorter rebuild from
 * scratch.
 */
package com.syrobex.lib.guiutilities.table;

import com.syrobex.datamodels.DataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table of data models: one row per model, one column per described property.
 */
public class DataModelTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    private final ColumnDescription[] columns;
    private List<DataModel> rows = Collections.emptyList();

    public DataModelTableModel(ColumnDescription[] columns) {
        // The array is cloned, so later changes to the caller's array do not change the columns.
        this.columns = columns.clone();
    }

    @SuppressWarnings("unchecked")
    public void setRows(List<?> newRows) {
        // The rows are copied into a new list, so later changes to the caller's list stay out of
        // the table until setRows is called again.
        rows = new ArrayList<>((List<DataModel>) newRows);
        fireTableDataChanged();
    }

    public List<DataModel> getRows() {
        return Collections.unmodifiableList(rows);
    }

    public DataModel getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        Class<?> type = columns[column].getProperty().getType();
        // A property with no type is reported as Object, so the table still gets a column class.
        return type == null ? Object.class : type;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row).getProperty(columns[column].getProperty());
    }
}
