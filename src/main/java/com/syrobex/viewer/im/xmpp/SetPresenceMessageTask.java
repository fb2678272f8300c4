/*
 * Sends an available presence that carries the given text as its status and no explicit mode,
 * through the owner's current connection on the connection thread.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

class SetPresenceMessageTask implements ConnectionTask {
    final ChatConnection owner;
    final String message;

    SetPresenceMessageTask(final ChatConnection ownerConnection, final String message) {
        this.owner = ownerConnection;
        this.message = message;
    }

    public void run() throws XMPPException {
        Presence presence = new Presence(Presence.Type.available);
        presence.setStatus(message);
        owner.connection.sendPacket(presence);
    }
}
