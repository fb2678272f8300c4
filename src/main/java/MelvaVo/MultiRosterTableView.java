/*
 * Displays roster contacts as a vertical stack of tables, one per contact group, each under a
 * label and its column header. setRows rebuilds every table and the MultiTableModel from a contact
 * list. A selection in any table clears the others, records the contact, and notifies the
 * selection listener and then each entry listener. The row mouse listener is attached only while
 * tables are built, so it must be set before setRows to reach them.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.multitable.MultiTableSelectionListener;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.roster.TableRosterListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the roster as one table per contact group, stacked under their group titles; one row can
 * be selected across all tables. Selection changes go to the selection listener, and the entry
 * listeners hear of the contact selected; the row mouse listener hears the clicks on the rows.
 */
public class MultiRosterTableView {
    private final JPanel panel = new JPanel();
    /**
     * Guarded by this object's lock.
     */
    private final List<TableRosterListener> entryListeners = new ArrayList<>();
    /**
     * Starts empty so the selection methods work before the first setRows; each setRows or clear
     * replaces it rather than changing it.
     */
    private MultiTableModel model = new MultiTableModel(Collections.emptyList());
    private MultiTableSelectionListener selectionListener;
    private ChatConnectionFeatures connectionFeatures = ChatConnectionFeatures.EMPTY;
    private RosterContact selectedRow;
    private MouseListener rowMouseListener;

    public MultiRosterTableView() {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    }

    public JComponent getMultiTableComponent() {
        return panel;
    }

    public MultiTableModel getModel() {
        return model;
    }

    public void setSelectionListener(MultiTableSelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setConnectionFeatures(ChatConnectionFeatures features) {
        this.connectionFeatures = features;
    }

    public ChatConnectionFeatures getConnectionFeatures() {
        return connectionFeatures;
    }

    public void setRowMouseListener(MouseListener listener) {
        this.rowMouseListener = listener;
    }

    public synchronized void addEntryListener(TableRosterListener listener) {
        entryListeners.add(listener);
    }

    public synchronized void removeEntryListener(TableRosterListener listener) {
        entryListeners.remove(listener);
    }

    /** Shows the entries by name, one section per group (by group name). */
    public void setRows(List<RosterContact> entries) {
        // The TreeMap orders the sections by group name. Contacts are sorted case-insensitively by
        // sort name before grouping, so each group keeps that order. For example, Bob and alice in
        // Work and Carl in Family give Family [Carl] then Work [alice, Bob].
        Map<String, List<RosterContact>> byGroup = new TreeMap<>();
        List<RosterContact> sorted = new ArrayList<>(entries);
        sorted.sort(Comparator.comparing(RosterUtilities::getSortName, String.CASE_INSENSITIVE_ORDER));
        for (RosterContact entry : sorted) {
            byGroup.computeIfAbsent(RosterUtilities.getGroupName(entry), g -> new ArrayList<>()).add(entry);
        }
        List<MultiTableSection> sections = new ArrayList<>();
        panel.removeAll();
        for (Map.Entry<String, List<RosterContact>> group : byGroup.entrySet()) {
            RosterTableModel tableModel = new RosterTableModel(group.getValue());
            RosterTable table = new RosterTable(tableModel);
            table.getSelectionModel().addListSelectionListener(e -> {
                // Ignores adjusting events and a selected row of -1, which is what the
                // clearSelection calls in selected produce, so clearing the other tables does not
                // re-enter selected.
                if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) {
                    selected(tableModel.getEntry(table.getSelectedRow()), table);
                }
            });
            if (rowMouseListener != null) {
                table.addMouseListener(rowMouseListener);
            }
            // Sections are added in the same order as the labels and tables on the panel, so the
            // model's order matches what is shown.
            sections.add(new MultiTableSection(group.getKey(), table));
            panel.add(new JLabel(group.getKey()));
            panel.add(table.getTableHeader());
            panel.add(table);
        }
        model = new MultiTableModel(sections);
        panel.revalidate();
        panel.repaint();
    }

    private void selected(RosterContact entry, RosterTable source) {
        selectedRow = entry;
        for (MultiTableSection section : model.getSections()) {
            if (section.getTable() != source) {
                section.getTable().clearSelection();
            }
        }
        if (selectionListener != null) {
            selectionListener.selectionChanged(entry);
        }
        List<TableRosterListener> listeners;
        // The copy is taken under the lock and the listeners are called outside it, so a listener
        // cannot block additions or removals, and changes made during notification do not disturb
        // the loop.
        synchronized (this) {
            listeners = new ArrayList<>(entryListeners);
        }
        for (TableRosterListener listener : listeners) {
            listener.notifyEntryChanged(entry);
        }
    }

    /**
     * The contact last recorded by a selection or by setSelectedRow, or null after clear.
     */
    public Object getSelectedRow() {
        return selectedRow;
    }

    /** Selects the contact's row again, after the rows changed; null clears the selection. */
    public void setSelectedRow(RosterContact entry) {
        // Matches by bare address rather than by object identity; if no row matches, selectedRow
        // stays null and every table ends with nothing selected.
        selectedRow = null;
        for (MultiTableSection section : model.getSections()) {
            RosterTable table = section.getTable();
            table.clearSelection();
            if (entry == null) {
                continue;
            }
            List<RosterContact> rows = ((RosterTableModel) table.getModel()).getEntries();
            for (int row = 0; row < rows.size(); row++) {
                if (rows.get(row).getBareAddress().equals(entry.getBareAddress())) {
                    table.setSelectionStart(row);
                    selectedRow = rows.get(row);
                }
            }
        }
    }

    /** Selects the rows from start to end, counted over all sections in order. */
    public void setSelectionRange(int start, int end) {
        // start and end are indexes over all rows in section order, and offset counts the rows of
        // earlier sections. With sections of 3 and 4 rows, start 2 and end 4 select row 2 of the
        // first section and rows 0 to 1 of the second; a section wholly outside the range, or an
        // empty one, is cleared.
        int offset = 0;
        for (MultiTableSection section : model.getSections()) {
            RosterTable table = section.getTable();
            int count = table.getRowCount();
            int from = Math.max(start - offset, 0);
            int to = Math.min(end - offset, count - 1);
            if (from <= to && from < count) {
                table.getSelectionModel().setSelectionInterval(from, to);
            } else {
                table.clearSelection();
            }
            offset += count;
        }
    }

    public void clear() {
        panel.removeAll();
        model = new MultiTableModel(Collections.emptyList());
        selectedRow = null;
        panel.revalidate();
        panel.repaint();
    }

    public void dispose() {
        clear();
        synchronized (this) {
            entryListeners.clear();
        }
        selectionListener = null;
    }

    Component getComponent() {
        return panel;
    }
}
