/*
 * Casts each incoming packet to Presence, so it must be registered with a filter that passes only
 * presence packets; presences with no sender are dropped, the rest queued on the roster manager.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Passes every presence packet received on to the roster listeners.
 */
class PresencePacketListener implements PacketListener {
    private final XmppRosterManager manager;

    PresencePacketListener(XmppRosterManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        Presence presence = (Presence) packet;
        if (presence.getFrom() != null) {
            manager.queuePresenceUpdate(presence);
        }
    }
}
