/*
 * Holds roster contacts in a concurrent map keyed by bare address, built from a ConnectionRoster's
 * entries and from presence packets. The constructor registers a RosterModelConnectionListener
 * with the connection, and setListening turns that registration on or off. Package-private
 * mutators create missing entries or refresh existing ones, and the notify methods pass changes to
 * each registered RosterEntryListener. The public read methods check that they run on the event
 * thread and return new RosterEntryImpl objects built from the stored ones. The mutators return
 * the stored instances themselves.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterEntryImpl;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.JidFactory;
import com.syrobex.viewer.im.xmpp.RosterConnectionListener;
import com.syrobex.viewer.im.xmpp.ConnectionRoster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.packet.Presence;

public class RosterModel implements GenericModel, RosterEntryProvider {

	private final ConnectionRoster connection;
	/**
	 * Values are the live entries that mutators change in place; keys must pass
	 * JidFactory.isBareAddress for lookups through findEntry.
	 */
	private final Map<String, RosterEntryImpl> entries = Maps.newConcurrentMap();
	/**
	 * A plain list that add and remove touch only on the event thread.
	 */
	private final List<RosterEntryListener> listeners = new ArrayList<>();
	private final RosterConnectionListener rosterListener;

	public RosterModel(ConnectionRoster connection) {
		this.connection = connection;

		rosterListener = createConnectionListener();
		this.connection.addConnectionListener(rosterListener);
	}

	public void addListener(RosterEntryListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.add(listener);
	}

	public void removeListener(RosterEntryListener listener) {
		EventQueueUtilities.ensureEventDispatcherThread();
		listeners.remove(listener);
	}

	public void setListening(boolean listen) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Removing first means true re-registers the listener and false leaves it off.
		connection.removeConnectionListener(rosterListener);
		if (listen) {
			connection.addConnectionListener(rosterListener);
		}
	}

	public void clearEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Listeners are not notified of the cleared entries.
		entries.clear();
	}

	public ImmutableList<RosterContact> getAllEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return filterEntries(RosterUtilities.subscriptionPredicate);
	}

	public ImmutableList<RosterContact> getActiveEntries() {
		EventQueueUtilities.ensureEventDispatcherThread();
		// An entry must pass both predicates to be included.
		return filterEntries(Predicates.and(RosterUtilities.offlineEntryPredicate, RosterUtilities.availableEntryPredicate));
	}

	ImmutableList<RosterContact> filterEntries(Predicate<RosterContact> filter) {
		EventQueueUtilities.ensureEventDispatcherThread();
		ImmutableList.Builder<RosterContact> builder = ImmutableList.builder();
		// Order follows the concurrent map's iteration, which is unspecified, so callers get no
		// stable ordering.
		for (RosterEntryImpl entry : entries.values()) {
			if (filter.apply(entry)) {
				builder.add(new RosterEntryImpl(entry));
			}
		}
		return builder.build();
	}

	@Override
	public RosterContact getEntry(String bareAddress) {
		EventQueueUtilities.ensureEventDispatcherThread();
		RosterEntryImpl impl = findEntry(bareAddress);
		return impl == null ? null : new RosterEntryImpl(impl);
	}

	/**
	 * @return true if and only if the bareAddress has an entry on the roster
	 *         that passes the available entry predicate, otherwise false.
	 */
	public boolean isOnRoster(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}
		if (!containsEntry(bareAddress)) {
			return false;
		}
		RosterEntryImpl entry = entries.get(bareAddress);
		return RosterUtilities.availableEntryPredicate.apply(entry);
	}

	private RosterConnectionListener createConnectionListener() {
		return new RosterModelConnectionListener(this);
	}

	/**
	 * A missing address is first added through addEntry, then the metadata is applied to the
	 * stored entry, which is returned.
	 */
	RosterContact updateEntry(RosterEntryMetadata entryMetadata) {

		if (!containsEntry(entryMetadata.getBareAddress())) {
			addEntry(entryMetadata.getBareAddress());
		}

		RosterEntryImpl entry = findEntry(entryMetadata.getBareAddress());
		entry.updateMetadata(entryMetadata);

		return entry;
	}

	/**
	 * Returns the existing entry for a known address. Otherwise it builds one from the
	 * connection's roster entry when there is one, or from the address alone.
	 */
	private RosterEntryImpl addEntry(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}
		if (containsEntry(bareAddress)) {
			return findEntry(bareAddress);
		}
		RosterEntry roster = connection.getRosterEntry(bareAddress);
		RosterEntryImpl newEntry = roster != null ? createEntryFromRoster(roster) : createEmptyEntry(bareAddress);
		entries.put(bareAddress, newEntry);
		return newEntry;
	}

	final RosterContact removeEntry(String address) {
		// The argument goes through JidFactory.toBareAddress, and there is no isBareAddress check
		// as in the other lookups. Returns the removed entry, or null.
		return entries.remove(JidFactory.toBareAddress(address));
	}

	protected void resetPresence(RosterEntryImpl entry) {
		entry.clearPresence();
	}

	RosterContact applyPresence(Presence presence) {
		// The sender's full address is kept in ChatJid, while the entry is looked up by its bare
		// part and created if the sender is unknown.
		ChatJid jid = new ChatJid(presence.getFrom());
		RosterEntryImpl entry = getOrCreateEntry(jid.getBareAddress());
		entry.updateJidPresence(jid, new RosterPresence(presence));
		return entry;
	}

	public RosterEntryImpl getOrCreateEntry(String bareAddress) {
		RosterEntryImpl entry = findEntry(bareAddress);
		if (entry == null) {
			entry = addEntry(bareAddress);
		}
		return entry;
	}

	/**
	 * A new address is filled from the connection by addEntry. For a known one, name, group,
	 * subscription and ask status are overwritten only when the connection still has a roster
	 * entry; otherwise the stored values stay.
	 */
	RosterContact refreshEntry(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}

		if (!containsEntry(bareAddress)) {
			return addEntry(bareAddress);
		}

		RosterEntry entry = connection.getRosterEntry(bareAddress);
		RosterEntryImpl toRefresh = findEntry(bareAddress);
		if (entry != null) {
			toRefresh.setFullName(entry.getName());
			toRefresh.setGroup(getGroupName(entry));
			toRefresh.setSubscriptionType(entry.getType());
			toRefresh.setAskType(entry.getStatus());
		}

		return toRefresh;
	}

	void notifyEntriesAdded(List<RosterContact> entries) {
		// Each notify method loops over a copy, so listeners can add or remove listeners during a
		// callback.
		for (RosterEntryListener listener : Lists.newArrayList(listeners)) {
			listener.notifyEntriesAdded(entries);
		}
	}

	void notifyEntriesChanged(List<RosterContact> entries) {
		for (RosterEntryListener listener : Lists.newArrayList(listeners)) {
			listener.notifyEntriesChanged(entries);
		}
	}

	void notifyEntriesRemoved(List<RosterContact> entries) {
		for (RosterEntryListener listener : Lists.newArrayList(listeners)) {
			listener.notifyEntriesRemoved(entries);
		}
	}

	protected void notifyPresenceChanged(ChatJid jid, RosterContact entry) {
		for (RosterEntryListener listener : Lists.newArrayList(listeners)) {
			listener.notifyPresenceChanged(jid, entry);
		}
	}

	protected void notifyEntryChanged(RosterContact entry) {
		for (RosterEntryListener listener : Lists.newArrayList(listeners)) {
			listener.notifyEntryChanged(entry);
		}
	}

	private boolean containsEntry(String bareAddress) {
		return entries.containsKey(bareAddress);
	}

	private RosterEntryImpl findEntry(String bareAddress) {
		// Throws for a non-bare address and returns null for an unknown one; getEntry and
		// getOrCreateEntry rely on that null.
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address argument. got: " + bareAddress);
		}
		return entries.get(bareAddress);
	}

	private static RosterEntryImpl createEntryFromRoster(RosterEntry entry) {
		RosterEntryImpl impl = new RosterEntryImpl(JidFactory.toBareAddress(entry.getUser()));
		impl.setFullName(entry.getName());
		impl.setSubscriptionType(entry.getType());
		impl.setGroup(getGroupName(entry));
		impl.setAskType(entry.getStatus());
		return impl;
	}

	private static RosterEntryImpl createEmptyEntry(String bareAddress) {
		return new RosterEntryImpl(JidFactory.toBareAddress(bareAddress));
	}

	/**
	 * Only the first group counts: with groups [Friends, Work] in iteration order, the result is
	 * Friends. An entry with no group gives null.
	 */
	private static String getGroupName(RosterEntry entry) {
		for (RosterGroup group : entry.getGroups()) {
			return group.getName();
		}
		return null;
	}
}
