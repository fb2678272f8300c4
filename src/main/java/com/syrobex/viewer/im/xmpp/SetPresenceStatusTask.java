/*
 * Sends an available presence whose mode is looked up by exact enum name, for example "away". An
 * unknown name throws IllegalArgumentException, the task wrapper logs it, and nothing is sent.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

class SetPresenceStatusTask implements ConnectionTask {
    final ChatConnection owner;
    final String status;

    SetPresenceStatusTask(ChatConnection owner, String status) {
        this.owner = owner;
        this.status = status;
    }

    public void run() throws XMPPException {
        owner.connection.sendPacket(new Presence(Presence.Type.available, null, 0, Presence.Mode.valueOf(status)));
    }
}
