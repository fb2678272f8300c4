/*
 * Ties the chat connection, the roster model and a ChannelManagerImpl together so that sending to
 * or closing a contact's conversation first makes sure a chat exists for each of the contact's
 * chattable addresses. Missing chats are requested one at a time: openChannelForJids starts one
 * chat and registers a ChannelOpenWaiter, which, when onChannelCreated fires the opened event for
 * that contact, requests the next one or finally runs the callback. Presence changes from the
 * roster activate a chat or release it toward the bare address. Events reach listeners through
 * per-event snapshots of a shared list.
 */
package com.syrobex.viewer.im.model;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.roster.RosterEntryListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;
import com.syrobex.viewer.im.xmpp.XmppConnectionListener;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Connects the chat connection, roster and channel manager, and reports channel and roster changes
 * to listeners. Listeners are notified from a snapshot because ChannelOpenWaiter registers a
 * listener while channels are being opened.
 */
public class ChatServiceImpl implements ChatService {
	/**
	 * Used for presence-driven opens, where the missing chats should be requested but nothing has
	 * to run afterwards.
	 */
	private static final ChannelCallback NO_OP_CALLBACK = (String bareAddress, ChatChannel channel) -> {};

	private final ChatConnection connection;
	private final ChannelManager channelManager;
	private final List<ChatListener> listeners = Lists.newLinkedList();
	private final RosterModel rosterService;

	public ChatServiceImpl(ChatConnection connection, RosterModel rosterService) {
		this.connection = connection;
		// The manager exists before the connection listener is added, because connection events go
		// to onChannelCreated, which uses it.
		channelManager = new ChannelManagerImpl(createLifecycleNotifier());
		this.connection.addListener(createConnectionListener());
		this.rosterService = rosterService;
		rosterService.addListener(createRosterListener());
	}

	@Override
	public void closeChannel(RosterContact rosterEntry) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// The closed event is fired only once every chattable address has a chat, possibly after
		// several round trips.
		openChannel(rosterEntry, (bareAddress, channel) -> {
			fireChannelClosed(bareAddress);
		});
	}

	@Override
	public void sendMessage(RosterContact rosterEntry, OutgoingMessage message) {
		EventQueueUtilities.ensureEventDispatcherThread();
		openChannel(rosterEntry, (bareAddress, channel) -> {
			channel.send(message);
		});
	}

	@Override
	public void addListener(ChatListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ChatListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void suspend() {
		channelManager.suspend();
	}

	@Override
	public void disconnect() {
		channelManager.disconnect();
		// This also drops any waiting ChannelOpenWaiter, so callbacks still pending never run.
		listeners.clear();
	}

	private void notifyChannelReady(ChatJid jid, ChatChannel channel) {
		fireChannelOpened(jid, channel);
	}

	private RosterEntryListener createRosterListener() {
		return new ChatRosterListener(this);
	}

	void handlePresence(ChatJid jid, RosterContact rosterEntry) {
		// Presence only touches contacts that already have a channel; a presence that is neither
		// online nor offline leaves the chat as it is, but the roster event still fires.
		if (channelManager.hasChannel(jid.getBareAddress())) {
			RosterPresence currentPresence = rosterEntry.getRosterPresence(jid);
			if (RosterUtilities.isOnline(currentPresence)) {
				openChannelFor(jid, rosterEntry);
			} else if (RosterUtilities.isOffline(currentPresence)) {
				releaseChannel(jid);
			}
		}

		fireRosterEntryUpdated(rosterEntry);
	}

	private void openChannelFor(ChatJid jid, RosterContact rosterEntry) {
		channelManager.setChannelActive(jid, true);
		// Requests chats for any other online addresses of the contact that still lack one.
		openChannel(rosterEntry, NO_OP_CALLBACK);
	}

	private void releaseChannel(ChatJid jid) {
		// We create an equivalent chat address from the bare address of this chat jid instead.
		ChatJid fallbackJid = new ChatJid(jid.getBareAddress());
		// The bare address is the fallback itself, so it is never released; ChatJid.equals ignores
		// case.
		if (fallbackJid.equals(jid)) {
			return;
		}

		channelManager.setChannelActive(jid, false);
		// The conditions short-circuit, so markPendingIfAbsent marks the fallback only when no
		// chat is open and none is available. Example: user@s/a was the only online address and
		// goes offline; the count is 0, user@s has no chat and none was asked for, so it is marked
		// and requested once.
		if (channelManager.countOpenChannels(jid.getBareAddress()) == 0
			&& !channelManager.isAvailableFor(fallbackJid) && !channelManager.markPendingIfAbsent(fallbackJid)) {
			DebugManager.getDefault().printDebug("No more online channels. Requesting fallback channel with " + fallbackJid);
			connection.startChat(fallbackJid);
		}
	}

	void refreshRosterEntry(RosterContact rosterEntry) {
		fireRosterEntryUpdated(rosterEntry);
	}

	private ChannelLifecycleListener createLifecycleNotifier() {
		return new ChannelLifecycleNotifier(this);
	}

	private List<ChatListener> copyListeners() {
		return ImmutableList.copyOf(listeners);
	}

	void onChannelCreated(ChatEvent chatEvent) {
		ChatJid jid = chatEvent.getChannel().getJid();
		DebugManager.getDefault().printDebug("Chat Channel created for : " + jid.getAddress() + "-" + chatEvent.hashCode());

		// The chat is added before getChatChannel is read below, so the opened event carries the
		// conversation channel.
		channelManager.addChat(jid, chatEvent);

		// Unlike ChatJid.equals, this compares addresses case-sensitively.
		boolean requestedChannelExists = rosterService
			.getOrCreateEntry(jid.getBareAddress())
			.getChattableJids().stream().map(chattableJid -> chattableJid.getAddress())
			.collect(Collectors.toList()).contains(jid.getAddress());

		if (!requestedChannelExists) {
			releaseChannel(jid);
		} else {
			channelManager.setChannelActive(jid, true);
		}

		// Fired for every created chat; a ChannelOpenWaiter for this contact reacts to it.
		notifyChannelReady(jid, channelManager.getChatChannel(jid.getBareAddress()));
	}

	private void fireChannelOpened(ChatJid jid, ChatChannel channel) {
		// Iterating a copy lets a ChannelOpenWaiter remove itself during the loop without a
		// ConcurrentModificationException on the linked list.
		for (ChatListener listener : copyListeners()) {
			listener.onChannelOpened(jid.getBareAddress(), channel);
		}
	}

	void fireChannelRequested(ChatJid jid) {
		for (ChatListener chatListener : copyListeners()) {
			chatListener.onChannelRequested(jid.getBareAddress());
		}
	}

	void fireChannelClosed(String bareAddress) {
		// Only this event checks for the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		for (ChatListener chatListener : copyListeners()) {
			chatListener.onChannelClosed(bareAddress);
		}
	}

	private void fireRosterEntryUpdated(RosterContact rosterEntry) {
		for (ChatListener listener : copyListeners()) {
			listener.onRosterEntryUpdated(rosterEntry);
		}
	}

	/** Ensures that a chat channel exists for the roster entry, if one will be needed. The callback is invoked when the
	 * channel is connected. */
	private void openChannel(RosterContact rosterEntry, ChannelCallback callback) {
		if (rosterEntry == null){
			throw new IllegalArgumentException("Roster entry cannot be null");
		}

		List<ChatJid> jidsSupportingChat = rosterEntry.getChattableJids();
		LinkedList<ChatJid> requestedJids = Lists.newLinkedList();
		for (ChatJid jid : jidsSupportingChat) {
			if (!channelManager.isAvailableFor(jid)) {
				requestedJids.add(jid);
			}
		}

		// With every chattable address already served, the callback runs at once on the
		// conversation channel.
		if (requestedJids.isEmpty()) {
			invokeCallback(rosterEntry.getBareAddress(), callback);
		} else {
			openChannelForJids(requestedJids, rosterEntry.getBareAddress(), callback);
		}
	}

	/**
	 * Requests a channel for the first jid in the list that has none; a listener is registered that is given the
	 * remaining jids and the callback.
	 */
	final void openChannelForJids(LinkedList<ChatJid> jidsSupportingChat, String bareAddress, ChannelCallback callback) {
		if (jidsSupportingChat.isEmpty()) {
			throw new IllegalArgumentException("List must contain at least one jid that requires a channel");
		}

		ChatJid jidRequiringChannel = null;

		// The count is fixed before the loop because remove() shrinks the list. Jids are taken
		// from the head until one lacks a channel, and whatever is left goes to ChannelOpenWaiter.
		int requiredChannels = jidsSupportingChat.size();
		// Example: [a, b, c] with a available and b not; a and b are removed, the waiter gets [c]
		// and a chat with b is started.
		for (int i = 0; i < requiredChannels; i++) {
			jidRequiringChannel = jidsSupportingChat.remove();
			if (!channelManager.isAvailableFor(jidRequiringChannel)) {
				break;
			}
		}

		if (jidRequiringChannel == null) {
			return;
		}

		addListener(new ChannelOpenWaiter(this, bareAddress, jidsSupportingChat, callback));
		connection.startChat(jidRequiringChannel);
	}

	private void invokeCallback(String bareAddress, ChannelCallback callback) {
		// Every chattable address had a chat, so a missing conversation channel is reported as an
		// IllegalStateException rather than passed to the callback.
		ChatChannel channel = channelManager.getChatChannel(bareAddress);
		if (channel == null) {
			throw new IllegalStateException(
				"Conversation channel should exist since the channel exists for " + bareAddress);
		}
		callback.execute(bareAddress, channel);
	}

	private XmppConnectionListener createConnectionListener() {
		return new ConnectionListenerImpl(this);
	}
}
