package com.syrobex.viewer.im.roster;

import java.util.Collection;

/**
 * A change of the roster a table must show, with the contacts it concerns.
 */
abstract class RosterChangeEvent {

    /** The bare addresses of the contacts concerned; empty when the whole roster is. */
    abstract Collection<String> getBareAddresses();
}
