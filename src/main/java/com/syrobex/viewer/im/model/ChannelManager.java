package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatEvent;

/**
 * Tracks chat channels per bare address and the addresses with a pending channel request.
 */
interface ChannelManager {

	void addChat(ChatJid jid, ChatEvent event);

	void setChannelActive(ChatJid address, boolean active);

	boolean hasChannel(String bareAddress);

	int countOpenChannels(String bareAddress);

	ChatChannel getChatChannel(String bareAddress);

	/**
	 * Marks the address of the jid as pending if it is not pending already
	 *
	 * @return true if the address was already pending. False otherwise
	 */
	boolean markPendingIfAbsent(ChatJid jid);

	boolean isAvailableFor(ChatJid jid);

	void disconnect();

	void suspend();
}
