package com.syrobex.viewer.im.roster;

import java.util.Collection;
import java.util.Collections;

/**
 * The whole roster must be shown again (contacts joined or left, or the table became active).
 */
class RosterRebuildEvent extends RosterChangeEvent {

    @Override
    Collection<String> getBareAddresses() {
        return Collections.emptyList();
    }
}
