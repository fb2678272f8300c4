/*
 * Opens a Smack chat with the given JID and no message listener. The new chat reaches the
 * application through the ChatManagerListener that connectToServer registers on the chat manager.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import com.syrobex.viewer.im.model.ChatJid;

import org.jivesoftware.smack.XMPPException;

class StartChatTask implements ConnectionTask {
    final ChatJid jid;
    final ChatConnection owner;

    StartChatTask(ChatConnection owner, ChatJid jid) {
        this.owner = owner;
        this.jid = jid;
    }

    public void run() throws XMPPException {
        ViewerLog.info("Initiating chat with " + jid.getJid());
        owner.connection.getChatManager().createChat(jid.getJid(), null);
    }
}
