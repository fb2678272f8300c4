package com.syrobex.viewer.im.xmpp;

import com.syrobex.viewer.im.model.ChatChannel;
import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.OutgoingMessage;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * A chat was created on the connection: the channel to its participant.
 */
public class ChatEvent {
    private final ChatChannel channel;
    private final boolean createdLocally;

    ChatEvent(ChatChannel channel, boolean createdLocally) {
        this.channel = channel;
        this.createdLocally = createdLocally;
    }

    public ChatChannel getChannel() {
        return channel;
    }

    /** True when this client started the chat, false when the participant wrote first. */
    public boolean isCreatedLocally() {
        return createdLocally;
    }

    /**
     * The channel of one Smack chat, with one full or bare address. Messages and chat states
     * received are handed to the listeners on the event dispatch thread; messages received before
     * a listener is added are replayed to it.
     */
    static final class XmppChatChannel implements ChatChannel, ChatStateListener {
        private final ChatConnection connection;
        private final Chat chat;
        private final ChatJid jid;
        private final List<Listener> listeners = new ArrayList<>();
        private final List<Message> received = new ArrayList<>();

        XmppChatChannel(ChatConnection connection, Chat chat) {
            this.connection = connection;
            this.chat = chat;
            this.jid = new ChatJid(chat.getParticipant());
            chat.addMessageListener(this);
        }

        @Override
        public ChatJid getJid() {
            return jid;
        }

        @Override
        public void send(OutgoingMessage message) {
            connection.sendMessage(message.toMessage(), chat);
        }

        @Override
        public void setChatState(ChatState state) {
            connection.setChatState(state, chat);
        }

        @Override
        public void addListener(Listener listener) {
            listeners.add(listener);
            for (Message message : received) {
                listener.messageReceived(jid, message);
            }
        }

        @Override
        public void removeListener(Listener listener) {
            listeners.remove(listener);
        }

        @Override
        public void processMessage(Chat source, Message message) {
            if (message.getBody() == null || message.getType() == Message.Type.error) {
                return;
            }
            SwingUtilities.invokeLater(() -> {
                received.add(message);
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.messageReceived(jid, message);
                }
            });
        }

        @Override
        public void stateChanged(Chat source, ChatState state) {
            SwingUtilities.invokeLater(() -> {
                for (Listener listener : new ArrayList<>(listeners)) {
                    listener.chatStateChanged(jid, state);
                }
            });
        }
    }
}
