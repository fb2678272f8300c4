package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterContact;

import java.util.Collection;
import java.util.List;

/**
 * Hears the contacts of the chat manager: the conversations (with their unread message counts)
 * and the contacts added to the roster. Called on the event dispatch thread.
 */
public interface ChatContactsListener {

    /** The contacts of every conversation; their unread counts give the total unread. */
    void entriesUpdated(Collection<RosterContact> updatedEntries);

    void entriesAdded(List<RosterContact> entries);
}
