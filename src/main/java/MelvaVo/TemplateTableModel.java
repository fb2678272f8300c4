/*
 * Table model holding TemplateEntry rows for one category. Every column returns the whole entry,
 * and the renderers pick which field to show. Rows are replaced in bulk from
 * RoamingTemplateAttributes, sorted with TemplateRowComparator and announced with a data-changed
 * event. Most row changes and lookups synchronize on the model.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Preferences.CategoryPreferences;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.collections.Transformer;

class TemplateTableModel extends AbstractTableModel {
    /**
     * Model column indices; buildColumnNames adds the headers in this same order.
     */
    public static final int COLUMN_FALLBACK = 0;
    public static final int COLUMN_NAME = 1;
    public static final int COLUMN_CATEGORY_VALUE = 2;
    private static final Comparator ROW_ORDER = new TemplateRowComparator();

    /**
     * clearRows replaces this list with a new one, while loadAttributes clears it in place.
     */
    private List rows = new ArrayList();
    private final List columnNames;

    public TemplateTableModel(Category category) {
        columnNames = buildColumnNames(category);
    }

    /**
     * The third header comes from the category's preferences, labelled by the category key, so it
     * matches the attribute that TemplateEntry reads.
     */
    protected List buildColumnNames(Category category) {
        List columnNames = new ArrayList();
        columnNames.add(TemplateLocalization.localize("TemplateTableModel.Fallback.Column.Header.Name"));
        columnNames.add(TemplateLocalization.localize("TemplateTableModel.TemplateName.Column.Header.Name"));
        CategoryPreferences config = CategoryPreferences.forCategory(category);
        columnNames.add(config.getLabel(config.getKey()));
        return columnNames;
    }

    /**
     * Neither sorts nor fires an event; loadAttributes follows it with sortRows.
     */
    public synchronized void addRow(RoamingTemplateIdentifier identifier, Map map) {
        rows.add(new TemplateEntry(identifier, map));
    }

    /**
     * The sort holds the model lock, but the change event is fired after the lock is released.
     */
    public void sortRows() {
        synchronized (this) {
            Collections.sort(rows, ROW_ORDER);
        }
        refresh();
    }

    public void refresh() {
        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return columnNames.size();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // Any column index of zero or more returns the entry, even past the last column; an
        // out-of-range row gives null instead of throwing.
        if (row < 0 || row >= rows.size() || col < 0) {
            return null;
        } else {
            return rows.get(row);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }

    @Override
    public String getColumnName(int column) {
        // Indices outside the header list get a localized unknown-column name instead of throwing.
        if (column < 0 || column >= columnNames.size()) {
            return TemplateLocalization.localize("TemplateTableModel.Unkown.Column.Name");
        } else {
            return (String) columnNames.get(column);
        }
    }

    public synchronized void clearRows() {
        rows = new ArrayList();
        refresh();
    }

    /**
     * Rebuilds the rows in the order of the attribute identifiers, then sorts them and fires one
     * refresh. The nested calls to addRow and sortRows take the same lock again, which Java allows
     * for the thread that already holds it.
     */
    public synchronized void loadAttributes(RoamingTemplateAttributes attributes) {
        rows.clear();
        for (RoamingTemplateIdentifier identifier : attributes.getTemplateIdentifiers()) {
            addRow(identifier, attributes.getAttributeMap(identifier));
        }
        sortRows();
    }

    /**
     * Linear search by identifier equality; returns -1 when the identifier is absent, which
     * TemplateTable.selectRow ignores.
     */
    public synchronized int indexOf(RoamingTemplateIdentifier identifier) {
        for (int i = 0; i < rows.size(); i++) {
            if (((TemplateEntry) rows.get(i)).getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first default entry in the current sorted order, or null when no entry is
     * flagged.
     */
    public synchronized RoamingTemplateIdentifier getDefaultIdentifier() {
        for (int i = 0; i < rows.size(); i++) {
            TemplateEntry entry = (TemplateEntry) rows.get(i);
            if (entry.isDefault()) {
                return entry.getIdentifier();
            }
        }
        return null;
    }

    public boolean containsTemplate(RoamingTemplateIdentifier identifier) {
        return indexOf(identifier) != -1;
    }

    /**
     * Returns the names in row order; unlike the lookups above, this method is not synchronized.
     */
    public List getTemplateNames() {
        Transformer transformer = new Transformer() {
            @Override
            public Object transform(Object obj) {
                return ((TemplateEntry) obj).getName();
            }
        };
        return CollectionUtilities.collect(rows, transformer);
    }
}
