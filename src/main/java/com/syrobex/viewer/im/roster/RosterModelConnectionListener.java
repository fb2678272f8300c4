/*
 * Takes the connection's roster callbacks and replays each one on the event dispatch thread as a
 * model change followed by a listener notification. Added and updated addresses are refreshed in
 * the model one by one. Deleted addresses are removed, presences applied, and dynamic roster items
 * merged as metadata. The model is always changed before its listeners are told.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.xmpp.JidFactory;
import com.syrobex.viewer.im.xmpp.RosterConnectionListener;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * Applies the connection's roster changes to a {@link RosterModel} on the event dispatch thread,
 * then tells the model's listeners.
 */
class RosterModelConnectionListener implements RosterConnectionListener {
    private final RosterModel model;

    RosterModelConnectionListener(RosterModel model) {
        this.model = model;
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
        // Refreshing inside the same task as the notification means listeners always read the
        // already refreshed entries.
        EventQueueUtilities.invokeNowOrLater(() -> model.notifyEntriesAdded(refresh(addresses)));
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        EventQueueUtilities.invokeNowOrLater(() -> model.notifyEntriesChanged(refresh(addresses)));
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            List<RosterContact> removed = new ArrayList<>();
            for (String address : addresses) {
                // Addresses the model no longer holds give null and are skipped, so listeners hear
                // only of entries that really left.
                RosterContact entry = model.removeEntry(address);
                if (entry != null) {
                    removed.add(entry);
                }
            }
            model.notifyEntriesRemoved(removed);
        });
    }

    @Override
    public void presenceChanged(Presence presence) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            if (!JidFactory.toBareAddress(presence.getFrom()).contains("@")) {
                return; // presence of the server itself
            }
            // The presence is applied first so listeners read the new state; the full sender
            // address, not the bare one, is what is reported.
            RosterContact entry = model.applyPresence(presence);
            model.notifyPresenceChanged(new ChatJid(presence.getFrom()), entry);
        });
    }

    @Override
    public void metadataReceived(List<SingleUserDynamicRosterItem> items) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            for (SingleUserDynamicRosterItem item : items) {
                model.notifyEntryChanged(model.updateEntry(RosterUtilities.toRosterEntryMetadata(item)));
            }
        });
    }

    private List<RosterContact> refresh(Collection<String> addresses) {
        List<RosterContact> entries = new ArrayList<>();
        for (String address : addresses) {
            // Each address is reduced to its bare form before the model lookup, so the model is
            // keyed by bare address.
            entries.add(model.refreshEntry(JidFactory.toBareAddress(address)));
        }
        return entries;
    }
}
