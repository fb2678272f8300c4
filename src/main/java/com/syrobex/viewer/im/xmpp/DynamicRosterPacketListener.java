package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Takes the dynamic roster answers of the server and passes the contact details they carry on to
 * the roster listeners. Errors (a server without the dynamic roster) are only logged.
 */
class DynamicRosterPacketListener implements PacketListener {
    private final XmppRosterManager manager;

    DynamicRosterPacketListener(XmppRosterManager manager) {
        this.manager = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        DynamicRosterIQ iq = (DynamicRosterIQ) packet;
        if (iq.getType() == IQ.Type.ERROR) {
            Log.trace("Dynamic roster request refused: " + iq.getError());
            return;
        }
        if (iq.getType() == IQ.Type.RESULT || iq.getType() == IQ.Type.SET) {
            manager.queueDynamicRosterUpdate(manager.flattenDynamicRosterItems(iq.getItems()));
        }
    }
}
