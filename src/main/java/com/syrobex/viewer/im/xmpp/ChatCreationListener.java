package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

/**
 * Wraps every chat created on the connection in a channel and reports it to the connection's
 * listeners. The channel listens to the chat at once, so the message that opened it is kept.
 */
class ChatCreationListener implements ChatManagerListener {
    private final ChatConnection owner;

    ChatCreationListener(ChatConnection owner) {
        this.owner = owner;
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        owner.notifyListeners(new ChatEvent(new ChatEvent.XmppChatChannel(owner, chat), createdLocally));
    }
}
