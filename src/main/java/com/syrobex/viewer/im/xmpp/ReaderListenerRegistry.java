/*
 * Routes registrations to the connection's incoming-packet listeners, so recorded listeners see
 * received packets that match their filter. Both methods read the owner's current connection at
 * call time.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class ReaderListenerRegistry extends PacketListenerRegistry {

    ReaderListenerRegistry(final ChatConnection chatConnection) {
        super(chatConnection);
    }

    @Override
    protected void register(final PacketListener listener, final PacketFilter filter) {
        this.getChat().connection.addPacketListener(listener, filter);
    }

    @Override
    protected void unregister(final PacketListener listener) {
        this.getChat().connection.removePacketListener(listener);
    }
}
