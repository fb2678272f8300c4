package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterEntry2;

import java.util.List;

/**
 * Hears the changes of a {@link RosterModel}, on the event dispatch thread.
 */
public interface RosterEntryListener {

    void notifyEntriesAdded(List<RosterEntry2> entries);

    void notifyEntriesChanged(List<RosterEntry2> entries);

    void notifyEntriesRemoved(List<RosterEntry2> entries);

    /** A presence of one of the contact's addresses changed. */
    void notifyPresenceChanged(ChatJid jid, RosterEntry2 entry);

    /** The contact's details changed. */
    void notifyEntryChanged(RosterEntry2 entry);
}
