/*
 * The changed addresses are copied up front, so the caller may reuse its collection; run passes
 * the copy to each listener returned by the manager when the task runs.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Tells the roster listeners that contacts were changed.
 */
class EntriesUpdatedNotifier implements Runnable {
    private final XmppRosterManager manager;
    private final Collection<String> users;

    EntriesUpdatedNotifier(XmppRosterManager manager, Collection<String> users) {
        this.manager = manager;
        this.users = new ArrayList<>(users);
    }

    @Override
    public void run() {
        for (RosterChangeListener listener : manager.getListeners()) {
            listener.entriesUpdated(users);
        }
    }
}
