package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * A way to chat with an address: messages and chat states (XEP-0085) go out through it, and its
 * listeners hear what comes back.
 */
public interface ChatChannel {

    ChatJid getJid();

    void send(OutgoingMessage message);

    void setChatState(ChatState state);

    /** Adds a listener; the messages already received are replayed to it. */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Hears what a channel receives, on the event dispatch thread.
     */
    interface Listener {
        void messageReceived(ChatJid from, Message message);

        void chatStateChanged(ChatJid from, ChatState state);
    }
}
