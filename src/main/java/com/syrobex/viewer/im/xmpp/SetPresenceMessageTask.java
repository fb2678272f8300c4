package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

class SetPresenceMessageTask implements ConnectionTask {
    final ChatConnection owner;
    final String message;

    SetPresenceMessageTask(final ChatConnection ownerConnection, final String message) {
        this.owner = ownerConnection;
        this.message = message;
    }

    public void run() throws XMPPException {
        owner.chatService.removeRosterEntry(message);
    }
}
