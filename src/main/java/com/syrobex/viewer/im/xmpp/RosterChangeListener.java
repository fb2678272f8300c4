package com.syrobex.viewer.im.xmpp;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * Hears the roster changes of a chat connection, on the roster manager's worker thread.
 */
public interface RosterChangeListener {

    /** Contacts joined the roster, by address. */
    void entriesAdded(Collection<String> addresses);

    /** Contacts' roster items (name, group, subscription) changed. */
    void entriesUpdated(Collection<String> addresses);

    /** Contacts left the roster. */
    void entriesDeleted(Collection<String> addresses);

    /** A presence arrived. */
    void presenceChanged(Presence presence);

    /** Contact details arrived through the dynamic roster. */
    void metadataReceived(List<SingleUserDynamicRosterItem> items);
}
