package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterEntry2;

import java.util.List;

/**
 * Hears when a roster table was loaded with rows.
 */
public interface TableListener {

    void fireEntriesLoaded(List<RosterEntry2> entries);
}
