package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

/**
 * A packet listener with its filter, as kept by a {@link PacketListenerRegistry}. Two
 * registrations are equal when they hold the same listener, whatever the filter.
 */
final class ListenerRegistration {
    final PacketListener listener;
    final PacketFilter filter;

    ListenerRegistration(PacketListener listener, PacketFilter filter) {
        this.listener = listener;
        this.filter = filter;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenerRegistration && ((ListenerRegistration) other).listener == listener;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(listener);
    }
}
