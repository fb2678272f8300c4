/*
 * Keeps one XMPP connection's roster and passes roster, presence and dynamic-roster metadata
 * changes to registered RosterChangeListeners. The constructor builds the packet listeners, and
 * registerPacketListeners attaches them to the connection. initializeRoster then binds the Smack
 * Roster and a SmackRosterListener. Changes arrive as collections or packets, are wrapped in
 * notifier tasks and are handed to an executor created with a bound of one, away from the calling
 * thread. The listener list is guarded by this object's monitor, and notifiers read a copy of it
 * through getListeners. Methods that need the roster do nothing until initializeRoster has run.
 */
package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.Roster.SubscriptionMode;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

class XmppRosterManager implements ConnectionRoster {

	static {
		// Runs once when the class loads and sets the default for Roster instances created
		// afterwards, so incoming subscription requests are accepted automatically.
		Roster.setDefaultSubscriptionMode(SubscriptionMode.accept_all);
	}

	/**
	 * The filters are stateless and shared by every instance, so each registration reuses the same
	 * object.
	 */
	private static final PacketTypeFilter presenceFilter = new PacketTypeFilter(Presence.class);
	private static final PacketTypeFilter rosterFilter = new PacketTypeFilter(RosterPacket.class);

	/**
	 * Only read or changed inside synchronized methods.
	 */
	private final List<RosterChangeListener> listeners;
	final ChatConnection connection;
	private final PacketListener presenceListener;
	private final PacketListener rosterPacketListener;
	private final PacketListener dynamicRosterListener;
	private final ExecutorService executor;

	/**
	 * Stays null until initializeRoster runs, and each roster method checks for null first.
	 */
	private Roster roster;
	private RosterListener rosterListener;

	public XmppRosterManager(ChatConnection connection) {
		listeners = Lists.newArrayList();
		this.connection = connection;
		executor = BoundedExecutor.createExecutorService(1);
		this.presenceListener = createPresenceListener();
		this.rosterPacketListener = new RosterPacketListener(this);
		this.dynamicRosterListener = createDynamicRosterListener();
		// Null tells initializeRoster that no earlier listener needs removing from the roster.
		rosterListener = null;
	}

	@Override
	public synchronized void removeListener(RosterChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized void addListener(RosterChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public synchronized RosterEntry getRosterEntry(String bareAddress) {
		if (roster == null) {
			return null;
		}
		return roster.getEntry(StringUtils.parseBareAddress(bareAddress));
	}

	/**
	 * The null-roster check comes before validation, so before initialization even a blank address
	 * returns quietly.
	 */
	public synchronized void addRosterEntry(String bareAddress) throws XMPPException {
		if (roster == null) {
			return;
		}

		if (StringCheck.isStringBlank(bareAddress)) {
			throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
		}
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}
		// Creates the entry with no nickname and no groups.
		roster.createEntry(StringUtils.parseBareAddress(bareAddress), null, null);
	}

	public synchronized void removeRosterEntry(String bareAddress) throws XMPPException {
		if (roster == null) {
			return;
		}

		if (StringCheck.isStringBlank(bareAddress)) {
			throw new IllegalArgumentException("Cannot add roster entry with null bare address to roster.");
		}
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);
		}

		// The match ignores case, so "Bob@Host" finds an entry stored as "bob@host". If no entry
		// matches, the method returns without error.
		RosterEntry target = null;
		for (RosterEntry entry : roster.getEntries()) {
			if (JidFactory.toBareAddress(entry.getUser()).toLowerCase().equals(bareAddress.toLowerCase())) {
				target = entry;
				break;
			}
		}

		if (target == null) {
			return;
		}

		roster.removeEntry(target);
	}

	public synchronized void clearListeners() {
		listeners.clear();
	}

	/**
	 * Each listener is removed before it is added again, so repeated calls do not register the
	 * same listener twice.
	 */
	void registerPacketListeners() {
		connection.removeReaderListener(presenceListener);
		connection.addReaderListener(presenceListener, presenceFilter);
		connection.removeReaderListener(rosterPacketListener);
		connection.addReaderListener(rosterPacketListener, rosterFilter);
		connection.removeReaderListener(dynamicRosterListener);
		connection.addReaderListener(dynamicRosterListener, new PacketTypeFilter(DynamicRosterIQ.class));
	}

	/**
	 * A fresh SmackRosterListener replaces the earlier one, so a repeated call leaves a single
	 * listener attached. reload asks the server for the roster again.
	 */
	synchronized void initializeRoster(final ChatConnectionFeatures connectionFeatures) {
		String loginName = StringUtils.parseName(connection.getUserName());

		RosterListener previousRosterListener = rosterListener;

		this.rosterListener = new SmackRosterListener(this, connectionFeatures);

		roster = connection.getRoster();

		if (previousRosterListener != null) {
			roster.removeRosterListener(previousRosterListener);
		}

		roster.addRosterListener(rosterListener);
		roster.reload();

		Log.info("Roster for " + loginName + " initialized.");
	}

	/**
	 * If the server supports batching, all users go into one IQ, so 3 users give 1 packet.
	 * Otherwise each user gets its own IQ, so 3 users give 3 packets. With an empty collection,
	 * batch mode still sends one empty IQ and the fallback sends none.
	 */
	final void requestDynamicRosterMetadata(ChatConnectionFeatures connectionFeatures,
			Collection<String> users) {

		if (connectionFeatures.supports(ChatConnectionFeatures.ConnectionFeature.SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE)) {
			DynamicRosterIQ rosterIQ = new DynamicRosterIQ();

			DynamicRosterBatch dynamicRoster = new DynamicRosterBatch();
			for (String user : users) {
				String bareAddress = StringUtils.parseBareAddress(user);

				dynamicRoster.addUser(bareAddress);

				Log.trace("Requesting dynamic roster metadata for " + bareAddress);
			}

			rosterIQ.setItem(dynamicRoster);

			connection.sendPacket(rosterIQ);
		} else {
			for (String user : users) {
				String bareAddress = StringUtils.parseBareAddress(user);

				DynamicRosterIQ rosterIQ = new DynamicRosterIQ();
				rosterIQ.setItem(new SingleUserDynamicRosterItem(bareAddress));

				Log.trace("Requesting dynamic roster metadata for " + bareAddress);
				connection.sendPacket(rosterIQ);
			}
		}
	}

	private PacketListener createPresenceListener() {
		return new PresencePacketListener(this);
	}

	private PacketListener createDynamicRosterListener() {
		return new DynamicRosterPacketListener(this);
	}

	/**
	 * Expands batches in order: [single A, batch {B, C}] gives [A, B, C]. Any other item type
	 * throws IllegalArgumentException.
	 */
	List<SingleUserDynamicRosterItem> flattenDynamicRosterItems(List<DynamicRosterItem> dynamicRosterItems) {
		List<SingleUserDynamicRosterItem> output = Lists.newArrayList();

		Iterator<DynamicRosterItem> iter = dynamicRosterItems.iterator();
		while (iter.hasNext()) {
			DynamicRosterItem dynamicRosterItem = iter.next();
			if (dynamicRosterItem instanceof SingleUserDynamicRosterItem) {
				SingleUserDynamicRosterItem singleUserDynamicRosterItem = (SingleUserDynamicRosterItem) dynamicRosterItem;
				output.add(singleUserDynamicRosterItem);
			} else if (dynamicRosterItem instanceof DynamicRosterBatch) {
				DynamicRosterBatch dynamicRoster = (DynamicRosterBatch) dynamicRosterItem;
				Iterator<SingleUserDynamicRosterItem> batchIter = dynamicRoster.getItems().iterator();

				while (batchIter.hasNext()) {
					SingleUserDynamicRosterItem singleUserDynamicRosterItem = batchIter.next();
					output.add(singleUserDynamicRosterItem);
				}
			} else {
				throw new IllegalArgumentException("Unexpected Dyanmic roster type: " + dynamicRosterItem.getClass());
			}
		}

		return output;
	}

	/**
	 * Each queue method wraps its input in a notifier that receives this manager and runs on the
	 * executor.
	 */
	void queueSubscriptionRequest(final Collection<String> users) {
		queueTask(new EntriesAddedNotifier(this, users));
	}

	void queueUnsubscribeRequest(final Collection<String> users) {
		queueTask(new EntriesDeletedNotifier(this, users));
	}

	final void queueEntriesUpdate(final Collection<String> users) {
		queueTask(new EntriesUpdatedNotifier(this, users));
	}

	void queuePresenceUpdate(final Presence presence) {
		queueTask(new PresenceChangedNotifier(this, presence));
	}

	final void queueDynamicRosterUpdate(final List<SingleUserDynamicRosterItem> dynamicRosterItems) {
		queueTask(new MetadataReceivedNotifier(this, dynamicRosterItems));
	}

	/**
	 * Returns a copy, so notifiers can iterate without holding the lock while listeners are added
	 * or removed.
	 */
	final synchronized List<RosterChangeListener> getListeners() {
		return Lists.newArrayList(listeners);
	}

	private void queueTask(Runnable r) {
		executor.execute(r);
	}
}
