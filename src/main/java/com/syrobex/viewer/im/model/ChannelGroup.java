package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;

/**
 * The chats with the addresses of one contact, which the user sees as one conversation.
 */
interface ChannelGroup {

    void initialize(ChannelLifecycleListener lifecycleListener);

    void addChat(ChatJid jid, ChatEvent event);

    void setChannelActive(ChatJid jid, boolean active);

    /**
     * True if the address has a chat or one was asked for; otherwise marks it asked for and
     * returns false.
     */
    boolean markPendingIfAbsent(ChatJid jid);

    /** The channel of the whole conversation. */
    ChatChannel getChatChannel();

    /** The number of chats whose address is online. */
    int countOpenChannels();

    /** The connection dropped: no chat counts as online or asked for until it is back. */
    void suspend();

    void release(ChannelLifecycleListener lifecycleListener);

    void close();
}
