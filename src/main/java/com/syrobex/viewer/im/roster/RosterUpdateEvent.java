package com.syrobex.viewer.im.roster;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of some contacts must be refreshed (presence or details changed).
 */
class RosterUpdateEvent extends RosterChangeEvent {
    private final Collection<String> bareAddresses;

    RosterUpdateEvent(Collection<String> bareAddresses) {
        this.bareAddresses = new ArrayList<>(bareAddresses);
    }

    @Override
    Collection<String> getBareAddresses() {
        return bareAddresses;
    }
}
