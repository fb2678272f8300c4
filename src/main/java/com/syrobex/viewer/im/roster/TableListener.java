package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterContact;

import java.util.List;

/**
 * Hears when a roster table was loaded with rows.
 */
public interface TableListener {

    void fireEntriesLoaded(List<RosterContact> entries);
}
