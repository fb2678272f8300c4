package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterContact;

/**
 * Looks roster entries up by bare address.
 */
public interface RosterEntryProvider {

    /** The entry of the bare address, or null if it is not on the roster. */
    RosterContact getEntry(String bareAddress);
}
