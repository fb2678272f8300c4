package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterContact;

/**
 * Hears the roster entry chosen in a roster table.
 */
public interface TableRosterListener {

    void notifyEntryChanged(RosterContact entry);
}
