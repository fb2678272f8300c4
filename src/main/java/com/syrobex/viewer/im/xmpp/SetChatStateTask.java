/*
 * Publishes a chat state, such as composing, for one chat. It uses the ChatStateManager looked up
 * on each run from the owner's current connection.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.ChatState;

class SetChatStateTask implements ConnectionTask {
    final ChatConnection owner;
    final ChatState state;
    final Chat chat;

    SetChatStateTask(ChatConnection owner, ChatState state, Chat chat) {
        this.owner = owner;
        this.state = state;
        this.chat = chat;
    }

    public void run() throws XMPPException {
        owner.getChatStateManager().setCurrentState(state, chat);
    }
}
