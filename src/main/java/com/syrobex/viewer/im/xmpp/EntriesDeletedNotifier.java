/*
 * Takes its own copy of the removed addresses at construction; when run, every listener the
 * manager lists at that moment gets the same copy, in the manager's order.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tells the roster listeners that contacts were removed.
 */
class EntriesDeletedNotifier implements Runnable {
    private final XmppRosterManager manager;
    private final Collection<String> users;

    EntriesDeletedNotifier(XmppRosterManager manager, Collection<String> users) {
        this.manager = manager;
        this.users = new ArrayList<>(users);
    }

    @Override
    public void run() {
        for (RosterChangeListener listener : manager.getListeners()) {
            listener.entriesDeleted(users);
        }
    }
}
