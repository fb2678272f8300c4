package com.syrobex.viewer.im.model;

/**
 * Chats with roster contacts: sending messages, closing conversations, and the listeners told of
 * conversations and contact changes.
 */
public interface ChatService {

    void closeChannel(RosterContact rosterEntry);

    void sendMessage(RosterContact rosterEntry, OutgoingMessage message);

    void addListener(ChatListener listener);

    void removeListener(ChatListener listener);

    /** The connection dropped: conversations wait for it to come back. */
    void suspend();

    /** Ends every conversation and drops the listeners. */
    void disconnect();
}
