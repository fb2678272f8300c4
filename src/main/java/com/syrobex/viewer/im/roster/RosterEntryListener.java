package com.syrobex.viewer.im.roster;

import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterContact;

import java.util.List;

/**
 * Hears the changes of a {@link RosterModel}, on the event dispatch thread.
 */
public interface RosterEntryListener {

    void notifyEntriesAdded(List<RosterContact> entries);

    void notifyEntriesChanged(List<RosterContact> entries);

    void notifyEntriesRemoved(List<RosterContact> entries);

    /** A presence of one of the contact's addresses changed. */
    void notifyPresenceChanged(ChatJid jid, RosterContact entry);

    /** The contact's details changed. */
    void notifyEntryChanged(RosterContact entry);
}
