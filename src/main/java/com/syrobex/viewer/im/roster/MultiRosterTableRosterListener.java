package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterEntry2;

import java.util.Collections;
import java.util.List;

/**
 * Turns roster model changes into table changes: roster items joining, leaving or changing
 * rebuild the table; presence and detail changes refresh the contacts' rows.
 */
class MultiRosterTableRosterListener implements RosterEntryListener {
    private final MultiRosterTableController controller;

    MultiRosterTableRosterListener(MultiRosterTableController controller) {
        this.controller = controller;
    }

    @Override
    public void notifyEntriesAdded(List<RosterEntry2> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    /** A roster item change may move the contact to another group, hence another section. */
    @Override
    public void notifyEntriesChanged(List<RosterEntry2> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    @Override
    public void notifyEntriesRemoved(List<RosterEntry2> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    @Override
    public void notifyPresenceChanged(ChatJid jid, RosterEntry2 entry) {
        notifyEntryChanged(entry);
    }

    @Override
    public void notifyEntryChanged(RosterEntry2 entry) {
        controller.onRosterChange(new RosterUpdateEvent(Collections.singletonList(entry.getBareAddress())));
    }
}
