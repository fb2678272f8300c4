/*
 * Keeps one channel group per bare address, made on the first chat for that address and
 * initialized with the lifecycle listener, and answers lookups by bare address. Chat additions and
 * activity changes are passed on to the matching group, while disconnect releases and closes every
 * group and empties the map, and suspend only suspends them. A separate list records bare
 * addresses marked pending. The methods that take a bare address string throw
 * IllegalArgumentException unless JidFactory.isBareAddress accepts it.
 */
package com.syrobex.viewer.im.model;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.JidFactory;
import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;

import java.util.List;
import java.util.Map;

class ChannelManagerImpl implements ChannelManager {

	/**
	 * Keyed by bare address; entries are added only by createChannel and removed only when
	 * disconnect clears the whole map.
	 */
	private final Map<String, ChannelGroup> channels = Maps.newHashMap();
	private final ChannelLifecycleListener lifecycleListener;
	/**
	 * Each bare address appears here at most once, because markPendingIfAbsent checks before
	 * adding; nothing in this class removes entries, so disconnect leaves them in place.
	 */
	private final List<String> pendingAddresses = Lists.newArrayList();

	public ChannelManagerImpl(ChannelLifecycleListener lifecycleListener) {
		this.lifecycleListener = lifecycleListener;
	}

	@Override
	public void addChat(ChatJid jid, ChatEvent chatEvent) {
		// Looking up by the bare address puts every jid that shares it into the same group.
		ChannelGroup channel = channels.get(jid.getBareAddress());
		if (channel == null) {
			channel = createChannel(jid);
		}
		channel.addChat(jid, chatEvent);
	}

	@Override
	public void setChannelActive(ChatJid jid, boolean active) {
		ChannelGroup channel = channels.get(jid.getBareAddress());
		// An address with no group is ignored here rather than given a new group.
		if (channel == null) {
			return;
		}
		channel.setChannelActive(jid, active);
	}

	/**
	 * Each group is released to the lifecycle listener before it is closed. The map is cleared so later
	 * lookups find no channels.
	 */
	@Override
	public void disconnect() {
		for (ChannelGroup channel : channels.values()) {
			channel.release(lifecycleListener);
			channel.close();
		}
		channels.clear();
	}

	@Override
	public void suspend() {
		for (ChannelGroup channel : channels.values()) {
			channel.suspend();
		}
	}

	@Override
	public boolean markPendingIfAbsent(ChatJid jid) {
		// Takes the jid's full address, not getBareAddress, so a jid that is more than a bare
		// address fails the check below instead of being reduced to one.
		String bareAddress = jid.getAddress();
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + jid.getAddress());
		}

		synchronized (bareAddress) {
			if (pendingAddresses.contains(bareAddress)) {
				return true;
			} else {
				pendingAddresses.add(bareAddress);
				return false;
			}
		}
	}

	@Override
	public boolean isAvailableFor(ChatJid jid) {
		// With no group for the address the answer is false; otherwise the group's own
		// markPendingIfAbsent for this jid decides.
		ChannelGroup channel = channels.get(jid.getBareAddress());
		if (channel == null) {
			return false;
		}
		return channel.markPendingIfAbsent(jid);
	}

	@Override
	public boolean hasChannel(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + bareAddress);
		}

		return channels.containsKey(bareAddress);
	}

	@Override
	public ChatChannel getChatChannel(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + bareAddress);
		}

		ChannelGroup channelGroup = channels.get(bareAddress);
		if (channelGroup == null) {
			// Callers get null, not an exception, for an address with no group.
			return null;
		}
		return channelGroup.getChatChannel();
	}

	@Override
	public int countOpenChannels(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress)) {
			throw new IllegalArgumentException("Expecting bare address. Got " + bareAddress);
		}
		ChannelGroup channelGroup = channels.get(bareAddress);
		if (channelGroup == null) {
			// An address with no group counts as zero open channels.
			return 0;
		} else {
			return channelGroup.countOpenChannels();
		}
	}

	/**
	 * The group is initialized with the lifecycle listener before it becomes visible in the map.
	 */
	private ChannelGroup createChannel(ChatJid jid) {
		// The group keeps its own bare address, the same key it is stored under below.
		ChannelGroup group = new ChannelGroupImpl(jid.getBareAddress());
		group.initialize(lifecycleListener);
		channels.put(jid.getBareAddress(), group);
		return group;
	}
}
