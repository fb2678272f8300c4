package com.syrobex.viewer.im.model;

/**
 * Hears the conversations of a {@link ChatService}, on the event dispatch thread. A listener
 * overrides the events it cares about.
 */
public interface ChatListener {

    /** The conversation with the contact can carry messages. */
    default void onChannelOpened(String bareAddress, ChatChannel channel) {
    }

    /** A conversation with the contact has begun. */
    default void onChannelRequested(String bareAddress) {
    }

    /** The conversation with the contact was closed. */
    default void onChannelClosed(String bareAddress) {
    }

    /** The contact's roster entry or presence changed. */
    default void onRosterEntryUpdated(RosterContact rosterEntry) {
    }
}
