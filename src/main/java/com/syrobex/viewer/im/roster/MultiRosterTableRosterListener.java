package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterContact;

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
    public void notifyEntriesAdded(List<RosterContact> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    /** A roster item change may move the contact to another group, hence another section. */
    @Override
    public void notifyEntriesChanged(List<RosterContact> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    @Override
    public void notifyEntriesRemoved(List<RosterContact> entries) {
        controller.onRosterChange(new RosterRebuildEvent());
    }

    @Override
    public void notifyPresenceChanged(ChatJid jid, RosterContact entry) {
        notifyEntryChanged(entry);
    }

    @Override
    public void notifyEntryChanged(RosterContact entry) {
        controller.onRosterChange(new RosterUpdateEvent(Collections.singletonList(entry.getBareAddress())));
    }
}
