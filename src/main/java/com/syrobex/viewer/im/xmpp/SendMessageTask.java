/*
 * Sends one message through an existing Smack Chat on the connection thread. An XMPPException from
 * the send reaches ChatConnection's task wrapper, which logs it.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

class SendMessageTask implements ConnectionTask {
    final ChatConnection owner;
    final Chat chat;
    final Message message;

    SendMessageTask(final ChatConnection ownerConnection,final Chat chat, final Message message) {
        this.owner = ownerConnection;
        this.chat = chat;
        this.message = message;
    }

    public void run() throws XMPPException {
        chat.sendMessage(message);
    }
}
