package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterEntryListener;

import java.util.List;

/**
 * Keeps the chat controller in step with the roster model: presence changes open or release
 * chats, and every entry change reaches the controller's listeners.
 */
class ChatRosterListener implements RosterEntryListener {
    private final ChatController controller;

    ChatRosterListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void notifyPresenceChanged(ChatJid jid, RosterEntry2 entry) {
        controller.handlePresence(jid, entry);
    }

    @Override
    public void notifyEntryChanged(RosterEntry2 entry) {
        controller.refreshRosterEntry(entry);
    }

    @Override
    public void notifyEntriesAdded(List<RosterEntry2> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesChanged(List<RosterEntry2> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesRemoved(List<RosterEntry2> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }
}
