/*
 * Holds the contacts of one roster section as table rows, each identified by its bare address.
 * addEntry replaces the row with the same bare address or appends one, then fires an insert or
 * update event for that row. List access is synchronized on the model, and events are fired after
 * the lock is released.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** The contacts of one roster section: one row per contact (name, presence and status, role). */
public class RosterTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    private static final String[] COLUMNS = {"Name", "Status", "Role"};

    private final List<RosterContact> entries = new ArrayList<>();

    public RosterTableModel(List<RosterContact> entries) {
        // The entries are copied, so later changes to the caller's list do not change the rows.
        this.entries.addAll(entries);
    }

    public synchronized boolean containsAddress(String bareAddress) {
        return indexOf(bareAddress) >= 0;
    }

    /** Replaces the row of the same contact, or adds a row. */
    public void addEntry(RosterContact entry) {
        int row;
        boolean added;
        synchronized (this) {
            row = indexOf(entry.getBareAddress());
            added = row < 0;
            if (row >= 0) {
                entries.set(row, entry);
            } else {
                entries.add(entry);
                row = entries.size() - 1;
            }
        }
        // Firing after the synchronized block means listener work does not run while the model's
        // lock is held.
        if (added) {
            fireTableRowsInserted(row, row);
        } else {
            fireTableRowsUpdated(row, row);
        }
    }

    public synchronized List<RosterContact> getEntries() {
        return new ArrayList<>(entries);
    }

    public synchronized RosterContact getEntry(int row) {
        return entries.get(row);
    }

    /**
     * Linear scan comparing bare addresses; it returns -1 when no row matches. Both callers hold
     * the model's lock while calling it.
     */
    private int indexOf(String bareAddress) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getBareAddress().equals(bareAddress)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized int getRowCount() {
        return entries.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public synchronized Object getValueAt(int row, int column) {
        RosterContact entry = entries.get(row);
        switch (column) {
        case 0:
            return RosterUtilities.getDisplayName(entry);
        case 1:
            return RosterUtilities.joinWithSeparator(RosterUtilities.getPresenceLabel(entry.getComputedRosterPresence()),
                    RosterUtilities.getStatusMessage(entry.getComputedRosterPresence()));
        // Every column other than 0 and 1 returns the role, so column 2 ends up here.
        default:
            return entry.getPrimaryRole();
        }
    }
}
