/*
 * Only roster pushes of type SET are handled: the users of items that are not removals are
 * collected and queued as one update on the roster manager, and a push holding only removals
 * queues nothing.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Hears roster pushes from the server and has the items they name refreshed once Smack's roster
 * has taken them in.
 */
class RosterPacketListener implements PacketListener {
    private final XmppRosterManager manager;

    RosterPacketListener(XmppRosterManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        RosterPacket rosterPacket = (RosterPacket) packet;
        // Results of roster requests and any other type return here untouched.
        if (rosterPacket.getType() != IQ.Type.SET) {
            return;
        }
        List<String> users = new ArrayList<>();
        for (Iterator<RosterPacket.Item> it = rosterPacket.getRosterItems().iterator(); it.hasNext();) {
            RosterPacket.Item item = it.next();
            // Removals are left out.
            if (item.getItemType() != RosterPacket.ItemType.remove) {
                users.add(item.getUser());
            }
        }
        if (!users.isEmpty()) {
            Log.trace("Roster push for " + users);
            manager.queueEntriesUpdate(users);
        }
    }
}
