package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.RosterEntry;

/**
 * The roster side of a chat connection: the server's roster items and the listeners told of
 * their changes.
 */
public interface ConnectionRoster {

    void addListener(RosterChangeListener listener);

    void removeListener(RosterChangeListener listener);

    /** The server's roster item for the address, or null. */
    RosterEntry getRosterEntry(String bareAddress);

    default void addConnectionListener(RosterConnectionListener listener) {
        addListener(listener);
    }

    default void removeConnectionListener(RosterConnectionListener listener) {
        removeListener(listener);
    }
}
