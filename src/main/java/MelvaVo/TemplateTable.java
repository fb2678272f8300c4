/*
 * JTable over a TemplateTableModel that allows one selected row at a time and gives each of the
 * three columns its own renderer and width. The selection helpers find a row by index, by
 * identifier or by the default flag, and select it only when that index is in range.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

class TemplateTable extends JTable {
    private final TemplateTableModel model;

    public TemplateTable(TemplateTableModel model) {
        super();
        this.model = model;
        setModel(this.model);
        configureColumns();
        setColumnSelectionAllowed(false);
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /**
     * Column indices come from the model constants; the model always builds exactly three column
     * names, so each getColumn call finds its column.
     */
    protected void configureColumns() {
        TableColumn defaultColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_FALLBACK);
        defaultColumn.setCellRenderer(new DefaultMarkerCellRenderer());
        defaultColumn.setPreferredWidth(100);

        TableColumn nameColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_NAME);
        nameColumn.setCellRenderer(new TemplateNameCellRenderer());
        nameColumn.setPreferredWidth(150);

        TableColumn categoryColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_CATEGORY_VALUE);
        categoryColumn.setCellRenderer(new CategoryValueCellRenderer());
        categoryColumn.setPreferredWidth(200);
    }

    public void clearRows() {
        model.clearRows();
    }

    public TemplateEntry getTemplateAt(int selectionIndex) {
        // Any column would do here, since the model returns the whole TemplateEntry for every
        // column.
        return (TemplateEntry) getValueAt(selectionIndex, TemplateTableModel.COLUMN_FALLBACK);
    }
    /**
     * Out-of-range indices are ignored, including -1 from indexOf for an unknown identifier. Under
     * single selection, adding an interval replaces the current selection.
     */
    public void selectRow(int rowIndex) {
        if (model.getRowCount() == 0) {
            return;
        }
        else if (rowIndex >= 0 && rowIndex < model.getRowCount()) {
            addRowSelectionInterval(rowIndex, rowIndex);
        }
    }
    public void selectFirstRow() {
        selectRow(0);
    }
    public void selectTemplate(RoamingTemplateIdentifier identifier) {
        selectRow(model.indexOf(identifier));
    }
    /**
     * When no row is flagged as default, the identifier is null, indexOf returns -1, and nothing
     * is selected.
     */
    public void selectDefaultTemplate() {
        selectTemplate(model.getDefaultIdentifier());
    }
}
