/*
 * Holds one presence and, when run, hands it to each listener the manager returns at that moment,
 * so listeners added after queuing still hear it.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.packet.Presence;

/**
 * Tells the roster listeners of a presence.
 */
class PresenceChangedNotifier implements Runnable {
    private final XmppRosterManager manager;
    private final Presence presence;

    PresenceChangedNotifier(XmppRosterManager manager, Presence presence) {
        this.manager = manager;
        this.presence = presence;
    }

    @Override
    public void run() {
        for (RosterChangeListener listener : manager.getListeners()) {
            listener.presenceChanged(presence);
        }
    }
}
