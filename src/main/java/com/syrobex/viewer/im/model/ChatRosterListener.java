package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterEntryListener;

import java.util.List;

/**
 * Keeps the chat controller in step with the roster model: presence changes open or release
 * chats, and every entry change reaches the controller's listeners.
 */
class ChatRosterListener implements RosterEntryListener {
    private final ChatServiceImpl controller;

    ChatRosterListener(ChatServiceImpl controller) {
        this.controller = controller;
    }

    @Override
    public void notifyPresenceChanged(ChatJid jid, RosterContact entry) {
        controller.handlePresence(jid, entry);
    }

    @Override
    public void notifyEntryChanged(RosterContact entry) {
        controller.refreshRosterEntry(entry);
    }

    @Override
    public void notifyEntriesAdded(List<RosterContact> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesChanged(List<RosterContact> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesRemoved(List<RosterContact> entries) {
        entries.forEach(controller::refreshRosterEntry);
    }
}
