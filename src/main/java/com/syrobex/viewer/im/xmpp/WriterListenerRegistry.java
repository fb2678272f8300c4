/*
 * Routes registrations to the connection's packet writer listeners, so recorded listeners are told
 * about outgoing packets that match their filter. Both methods read the owner's current connection
 * at call time.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class WriterListenerRegistry extends PacketListenerRegistry {
    WriterListenerRegistry(final ChatConnection chatConnection) {
        super(chatConnection);
    }

    @Override
    protected void register(final PacketListener listener, final PacketFilter filter) {
        this.getChat().connection.addPacketWriterListener(listener, filter);
    }

    @Override
    protected void unregister(final PacketListener listener) {
        this.getChat().connection.removePacketWriterListener(listener);
    }
}
