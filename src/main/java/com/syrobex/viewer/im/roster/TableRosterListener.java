package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterEntry2;

/**
 * Hears the roster entry chosen in a roster table.
 */
public interface TableRosterListener {

    void notifyEntryChanged(RosterEntry2 entry);
}
