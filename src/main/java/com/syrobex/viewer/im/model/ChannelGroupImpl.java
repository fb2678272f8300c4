/*
 * Merges the chats with one contact's addresses into a single channel. addChat registers each chat
 * and hears it, and presence code marks addresses as active or pending. route picks the chat that
 * each send and chat state goes through. Every received message is recorded and replayed to
 * listeners added later, while chat states are only forwarded live.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * The conversation with one contact over the chats with its addresses. It sends through the
 * latest chat whose address is online, else through the chat with the bare address, else through
 * the latest chat; it keeps what it received and replays it to each new listener.
 */
class ChannelGroupImpl implements ChannelGroup, ChatChannel, ChatChannel.Listener {
    private final ChatJid jid;
    /**
     * Insertion order is what route treats as "latest": among the candidates, the last key in
     * iteration wins.
     */
    private final Map<ChatJid, ChatChannel> chats = new LinkedHashMap<>();
    /**
     * Addresses marked online by setChannelActive; an address can be here without a chat in chats.
     */
    private final Set<ChatJid> active = new HashSet<>();
    /**
     * Addresses whose chat was asked for but has not arrived yet; addChat takes an address out of
     * this set.
     */
    private final Set<ChatJid> pending = new HashSet<>();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Each item is {from, message}, in arrival order; close does not clear it.
     */
    private final List<Object[]> received = new ArrayList<>();

    ChannelGroupImpl(String bareAddress) {
        this.jid = new ChatJid(bareAddress);
    }

    @Override
    public void initialize(ChannelLifecycleListener lifecycleListener) {
        lifecycleListener.channelCreated(this);
    }

    @Override
    public void addChat(ChatJid chatJid, ChatEvent event) {
        // A replaced chat (a new thread with the same address) is still heard: replies on its thread go on.
        chats.remove(chatJid);
        // Because the key was removed first, the put below appends it at the end;
        // LinkedHashMap.put on an existing key would keep its old place, and route would not see
        // this chat as the latest.
        ChatChannel channel = event.getChannel();
        chats.put(chatJid, channel);
        pending.remove(chatJid);
        channel.addListener(this);
    }

    @Override
    public void setChannelActive(ChatJid chatJid, boolean isActive) {
        if (isActive) {
            active.add(chatJid);
        } else {
            active.remove(chatJid);
        }
    }

    @Override
    public boolean markPendingIfAbsent(ChatJid chatJid) {
        if (chats.containsKey(chatJid) || pending.contains(chatJid)) {
            return true;
        }
        pending.add(chatJid);
        return false;
    }

    @Override
    public ChatChannel getChatChannel() {
        return this;
    }

    @Override
    public int countOpenChannels() {
        return active.size();
    }

    @Override
    public void suspend() {
        // Chats and listeners are kept, so while offline route still falls back to the
        // bare-address chat or to the latest chat.
        active.clear();
        pending.clear();
    }

    @Override
    public void release(ChannelLifecycleListener lifecycleListener) {
        lifecycleListener.channelReleased(this);
    }

    @Override
    public void close() {
        // Unhooks this group from every chat so they stop forwarding to it.
        for (ChatChannel channel : chats.values()) {
            channel.removeListener(this);
        }
        chats.clear();
        active.clear();
        pending.clear();
        listeners.clear();
    }

    @Override
    public ChatJid getJid() {
        return jid;
    }

    @Override
    public void send(OutgoingMessage message) {
        route().send(message);
    }

    @Override
    public void setChatState(ChatState state) {
        route().setChatState(state);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
        // The new listener first hears every recorded message, oldest first.
        for (Object[] item : received) {
            listener.messageReceived((ChatJid) item[0], (Message) item[1]);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void messageReceived(ChatJid from, Message message) {
        received.add(new Object[] {from, message});
        // Iterates over a copy, so a listener can add or remove listeners while being notified.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.messageReceived(from, message);
        }
    }

    @Override
    public void chatStateChanged(ChatJid from, ChatState state) {
        // Chat states are not recorded, so a listener added later hears only the messages.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.chatStateChanged(from, state);
        }
    }

    private ChatChannel route() {
        // Example: chats hold bare A, then A/r1, then A/r2. With active {A/r1} it picks A/r1. With
        // nothing active it picks bare A. With no bare chat and nothing active it picks A/r2, the
        // last one.
        ChatChannel chosen = null;
        for (Map.Entry<ChatJid, ChatChannel> entry : chats.entrySet()) {
            if (active.contains(entry.getKey())) {
                chosen = entry.getValue();
            }
        }
        if (chosen == null) {
            chosen = chats.get(jid);
        }
        if (chosen == null) {
            for (ChatChannel channel : chats.values()) {
                chosen = channel;
            }
        }
        // Reached only when chats is empty, for example after close or before any addChat.
        if (chosen == null) {
            throw new IllegalStateException("No chat with " + jid + " is open");
        }
        return chosen;
    }
}
