package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.RosterEntry2;

/**
 * Looks roster entries up by bare address.
 */
public interface RosterEntryProvider {

    /** The entry of the bare address, or null if it is not on the roster. */
    RosterEntry2 getEntry(String bareAddress);
}
