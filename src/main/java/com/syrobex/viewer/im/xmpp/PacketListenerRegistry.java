/*
 * Keeps the set of packet listeners added to a ChatConnection so they can be installed again on
 * the live connection after each login. Subclasses decide whether each listener watches incoming
 * or outgoing packets. addListener and removeListener update the set and the connection together
 * under one lock, and reconnectAll replays the recorded set on the connection thread. destroy
 * empties the set and drops the connection reference.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.tools.lib.Destroyable;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

abstract class PacketListenerRegistry implements Destroyable {
    private final Set<ListenerRegistration> registrations = new HashSet<>();
    private ChatConnection chat;

    PacketListenerRegistry(final ChatConnection chatConnection) {
        this.chat = chatConnection;
    }

    public void destroy() {
        synchronized(registrations) {
            registrations.clear();
        }
        if (chat != null) {
            this.chat = null;
        }
    }

    protected final ChatConnection getChat() {
        return this.chat;
    }

    protected abstract void register(final PacketListener listener, final PacketFilter filter);

    protected abstract void unregister(final PacketListener listener);

    final void addListener(PacketListener listener, PacketFilter filter) {
        ListenerRegistration registration = new ListenerRegistration(listener, filter);
        synchronized(registrations) {
            registrations.add(registration);
            register(registration.listener, registration.filter);
        }
    }

    final void removeListener(PacketListener listener) {
        // The filter is not needed to unregister, because subclasses remove by listener alone.
        ListenerRegistration registration = new ListenerRegistration(listener, null);
        synchronized(registrations) {
            registrations.remove(registration);
            unregister(registration.listener);
        }
    }

    final void reconnectAll() {
        chat.checkOnConnectionThread();
        // Iterates a snapshot, so other threads can add or remove listeners meanwhile and Smack is
        // called without holding the lock.
        for (ListenerRegistration registration : copyRegistrations()) {
            register(registration.listener, registration.filter);
        }
    }

    private Set<ListenerRegistration> copyRegistrations() {
        synchronized(registrations) {
            return new HashSet<>(registrations);
        }
    }
}
