package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class SetPresenceStatusTask implements ConnectionTask {
    final ChatConnection owner;
    final String status;

    SetPresenceStatusTask(ChatConnection owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    public void run() throws XMPPException {
        owner.chatService.addRosterEntry(status);
    }
}
