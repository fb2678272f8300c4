package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterEntryListener;

import java.util.List;

/**
 * Keeps the chat service in step with the roster model: presence changes open or release
 * chats, and every entry change reaches the service's listeners.
 */
class ChatRosterListener implements RosterEntryListener {
    private final ChatServiceImpl chatService;

    ChatRosterListener(ChatServiceImpl chatService) {
        this.chatService = chatService;
    }

    @Override
    public void notifyPresenceChanged(ChatJid jid, RosterContact entry) {
        chatService.handlePresence(jid, entry);
    }

    @Override
    public void notifyEntryChanged(RosterContact entry) {
        chatService.refreshRosterEntry(entry);
    }

    @Override
    public void notifyEntriesAdded(List<RosterContact> entries) {
        entries.forEach(chatService::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesChanged(List<RosterContact> entries) {
        entries.forEach(chatService::refreshRosterEntry);
    }

    @Override
    public void notifyEntriesRemoved(List<RosterContact> entries) {
        entries.forEach(chatService::refreshRosterEntry);
    }
}
