package com.syrobex.viewer.im;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.MultiRosterTableView;

import com.syrobex.viewer.im.model.ChatChannel;
import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.ChatService;
import com.syrobex.viewer.im.model.OutgoingMessage;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.Credentials;
import com.syrobex.viewer.im.roster.MultiRosterTableController;
import com.syrobex.viewer.im.roster.RosterEntryListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.XmppConnectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * The user's side of instant messaging: the roster panel (own presence, contacts, new chat and
 * broadcast), one chat window per contact, the unread message counts and the user's presence.
 * Runs on the event dispatch thread.
 */
public class ChatManager implements com.syrobex.viewer.im.model.ChatListener, XmppConnectionListener {

    private static final RosterPresence[] SELECTABLE_PRESENCES = {
        RosterPresence.AVAILABLE, RosterPresence.AWAY, RosterPresence.BUSY};

    private final ChatConnection connection;
    private final Credentials credentials;
    private final ChatService chatService;
    private final RosterModel rosterModel;
    private final RosterSearcher rosterSearcher;
    private final NotificationPreferences notificationPreferences;

    private final List<ChatContactsListener> rosterListeners = new ArrayList<>();
    private final PresenceObservable presenceObservable = new PresenceObservable();
    private final Map<String, ChatWindow> chatWindows = new LinkedHashMap<>();

    private RosterPresence userPresence = RosterPresence.OFFLINE;
    private String statusMessage;
    private ChatConnectionFeatures features = ChatConnectionFeatures.EMPTY;
    private JPanel rosterPanel;
    private MultiRosterTableController rosterTable;
    private JButton broadcastButton;
    private JComboBox<RosterPresence> presenceBox;
    private JTextField statusField;

    public ChatManager(ChatConnection connection, Credentials credentials, ChatService chatService,
            RosterModel rosterModel, RosterSearcher rosterSearcher, NotificationPreferences notificationPreferences) {
        this.connection = connection;
        this.credentials = credentials;
        this.chatService = chatService;
        this.rosterModel = rosterModel;
        this.rosterSearcher = rosterSearcher;
        this.notificationPreferences = notificationPreferences;
        chatService.addListener(this);
        connection.addListener(this);
        rosterModel.addListener(new RosterModelListener());
    }

    public RosterPresence getUserPresence() {
        return userPresence;
    }

    public void addRosterListener(ChatContactsListener listener) {
        rosterListeners.add(listener);
    }

    public void removeRosterListener(ChatContactsListener listener) {
        rosterListeners.remove(listener);
    }

    public void addPresenceObserver(Observer observer) {
        presenceObservable.addObserver(observer);
    }

    public void removePresenceObserver(Observer observer) {
        presenceObservable.deleteObserver(observer);
    }

    /**
     * Sends the user's presence with the status text, when logged in, and tells the observers.
     */
    public void setUserPresence(RosterPresence presence, String statusMessage) {
        this.statusMessage = statusMessage;
        if (connection.isLoggedIn()) {
            InstantMessagingUtilities.sendPresence(connection, presence, statusMessage);
        }
        updateUserPresence(presence);
    }

    /** The status text the user last entered. */
    String getStatusMessage() {
        return statusMessage;
    }

    /**
     * The panel of the roster window, made on first use.
     */
    public JComponent getRosterPanel() {
        if (rosterPanel == null) {
            rosterPanel = createRosterPanel();
        }
        return rosterPanel;
    }

    /**
     * Shows the chat windows with unread messages (all of them when none is unread).
     */
    public void showChatWindows() {
        boolean anyUnread = chatWindows.values().stream().anyMatch(w -> w.unread() > 0);
        for (ChatWindow window : chatWindows.values()) {
            if (!anyUnread || window.unread() > 0) {
                window.open();
            }
        }
    }

    /** Opens the chat window with the contact. */
    public void openChat(RosterContact entry) {
        getChatWindow(entry.getBareAddress(), entry).open();
    }

    /** Closes every chat window and the roster table. */
    void dispose() {
        if (rosterTable != null) {
            rosterTable.dispose();
        }
        for (ChatWindow window : new ArrayList<>(chatWindows.values())) {
            window.dispose();
        }
        chatWindows.clear();
    }

    // ChatListener: the conversations of the chat service

    @Override
    public void onChannelOpened(String bareAddress, ChatChannel channel) {
        getChatWindow(bareAddress, null).attach(channel);
    }

    @Override
    public void onChannelClosed(String bareAddress) {
        ChatWindow window = chatWindows.remove(bareAddress);
        if (window != null) {
            window.dispose();
            fireUnreadChanged();
        }
    }

    @Override
    public void onRosterEntryUpdated(RosterContact rosterEntry) {
        ChatWindow window = chatWindows.get(rosterEntry.getBareAddress());
        if (window != null) {
            window.updateTitle(rosterEntry);
        }
        if (rosterPanel != null) {
            rosterPanel.repaint();
        }
    }

    // XmppConnectionListener: the state of the connection

    @Override
    public void onAuthenticated(String user, ChatConnectionFeatures connectionFeatures) {
        this.features = connectionFeatures;
        rosterSearcher.updateFromFeatures(connectionFeatures);
        if (broadcastButton != null) {
            broadcastButton.setEnabled(connectionFeatures.isFeatureSupported(
                    ChatConnectionFeatures.ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE));
        }
        RosterPresence presence = presenceBox == null ? RosterPresence.AVAILABLE
                : (RosterPresence) presenceBox.getSelectedItem();
        setUserPresence(presence, getStatusMessage());
    }

    @Override
    public void reconnectionSuccessful() {
        setUserPresence(userPresence == RosterPresence.OFFLINE ? RosterPresence.AVAILABLE : userPresence,
                getStatusMessage());
    }

    @Override
    public void connectionClosed() {
        updateUserPresence(RosterPresence.OFFLINE);
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        updateUserPresence(RosterPresence.OFFLINE);
    }

    private void updateUserPresence(RosterPresence presence) {
        userPresence = presence;
        presenceObservable.publish(presence);
    }

    private ChatWindow getChatWindow(String bareAddress, RosterContact entry) {
        ChatWindow window = chatWindows.get(bareAddress);
        if (window == null) {
            RosterContact contact = entry != null ? entry : rosterModel.getOrCreateEntry(bareAddress);
            window = new ChatWindow(contact);
            chatWindows.put(bareAddress, window);
        }
        return window;
    }

    private void fireUnreadChanged() {
        List<RosterContact> entries = new ArrayList<>();
        for (ChatWindow window : chatWindows.values()) {
            entries.add(window.entry);
        }
        for (ChatContactsListener listener : new ArrayList<>(rosterListeners)) {
            listener.entriesUpdated(entries);
        }
    }

    private JPanel createRosterPanel() {
        JPanel panel = new JPanel(new BorderLayout(4, 4));

        presenceBox = new JComboBox<>(SELECTABLE_PRESENCES);
        presenceBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                RosterPresence presence = (RosterPresence) value;
                super.getListCellRendererComponent(list, RosterUtilities.getPresenceLabel(presence), index,
                        isSelected, cellHasFocus);
                setIcon(RosterUtilities.getPresenceIconOfSize(presence, 16));
                return this;
            }
        });
        statusField = new JTextField(12);
        statusField.setToolTipText(LocalizedStrings.getString("ChatManager.StatusMessage.Tooltip"));
        presenceBox.addActionListener(e -> setUserPresence((RosterPresence) presenceBox.getSelectedItem(),
                statusField.getText()));
        statusField.addActionListener(e -> setUserPresence((RosterPresence) presenceBox.getSelectedItem(),
                statusField.getText()));
        JPanel top = new JPanel(new BorderLayout(4, 0));
        top.add(presenceBox, BorderLayout.WEST);
        top.add(statusField, BorderLayout.CENTER);
        panel.add(top, BorderLayout.NORTH);

        MultiRosterTableView view = new MultiRosterTableView();
        view.setRowMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                RosterContact selected = rosterTable.getSelectedEntry();
                if (e.getClickCount() == 2 && selected != null) {
                    openChat(selected);
                }
            }
        });
        rosterTable = new MultiRosterTableController(rosterModel, view, "roster");
        panel.add(new JScrollPane(rosterTable.getTableComponent()), BorderLayout.CENTER);

        JButton newChatButton = new JButton(LocalizedStrings.getString("ChatManager.NewChat.Button"));
        newChatButton.addActionListener(e -> {
            RosterContact entry = InstantMessagingUtilities.openChatWindow(panel, rosterSearcher, rosterModel);
            if (entry != null) {
                openChat(entry);
            }
        });
        broadcastButton = new JButton(LocalizedStrings.getString("ChatManager.Broadcast.Button"));
        broadcastButton.setEnabled(features.isFeatureSupported(
                ChatConnectionFeatures.ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE));
        broadcastButton.addActionListener(e -> InstantMessagingUtilities.sendBroadcast(connection, credentials, panel, features));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(newChatButton);
        buttons.add(broadcastButton);
        panel.add(buttons, BorderLayout.SOUTH);

        return panel;
    }

    /**
     * Tells the presence observers of the user's presence.
     */
    private static final class PresenceObservable extends Observable {
        void publish(RosterPresence presence) {
            setChanged();
            notifyObservers(presence);
        }
    }

    /**
     * Tells the roster listeners of contacts joining the roster.
     */
    private final class RosterModelListener implements RosterEntryListener {
        @Override
        public void notifyEntriesAdded(List<RosterContact> entries) {
            for (ChatContactsListener listener : new ArrayList<>(rosterListeners)) {
                listener.entriesAdded(entries);
            }
        }

        @Override
        public void notifyEntriesChanged(List<RosterContact> entries) {
        }

        @Override
        public void notifyEntriesRemoved(List<RosterContact> entries) {
        }

        @Override
        public void notifyPresenceChanged(ChatJid jid, RosterContact entry) {
        }

        @Override
        public void notifyEntryChanged(RosterContact entry) {
        }
    }

    /**
     * The conversation with one contact: what was said, a line to write in, and whether the
     * contact is typing. Messages arriving while the window is not focused count as unread.
     */
    private final class ChatWindow extends JFrame implements ChatChannel.Listener {
        private final String bareAddress;
        private RosterContact entry;
        private ChatChannel channel;
        private final JTextArea transcript = new JTextArea(15, 40);
        private final JTextField input = new JTextField();
        private final JLabel stateLabel = new JLabel(" ");
        private boolean composing;

        ChatWindow(RosterContact entry) {
            this.entry = entry;
            this.bareAddress = entry.getBareAddress();
            updateTitle(entry);
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            transcript.setEditable(false);
            transcript.setLineWrap(true);
            transcript.setWrapStyleWord(true);
            getContentPane().add(new JScrollPane(transcript), BorderLayout.CENTER);
            JPanel bottom = new JPanel(new BorderLayout());
            bottom.add(stateLabel, BorderLayout.NORTH);
            bottom.add(input, BorderLayout.CENTER);
            getContentPane().add(bottom, BorderLayout.SOUTH);
            input.addActionListener(e -> send());
            input.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    typing();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    typing();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    typing();
                }
            });
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowActivated(WindowEvent e) {
                    markRead();
                }
            });
            pack();
        }

        int unread() {
            return entry.unreadMessagesProperty().get();
        }

        void open() {
            setVisible(true);
            toFront();
            input.requestFocusInWindow();
            markRead();
        }

        void updateTitle(RosterContact contact) {
            this.entry = contact;
            setTitle(RosterUtilities.getDisplayName(contact) + " - "
                    + RosterUtilities.getPresenceLabel(contact.getComputedRosterPresence()));
        }

        void attach(ChatChannel newChannel) {
            if (channel == newChannel) {
                return;
            }
            if (channel != null) {
                channel.removeListener(this);
            }
            channel = newChannel;
            channel.addListener(this);
        }

        @Override
        public void messageReceived(ChatJid from, Message message) {
            transcript.append(RosterUtilities.getDisplayName(entry) + ": " + message.getBody() + "\n");
            stateLabel.setText(" ");
            if (isActive()) {
                return;
            }
            entry.unreadMessagesProperty().set(unread() + 1);
            if (notificationPreferences.isSoundEnabled()) {
                Toolkit.getDefaultToolkit().beep();
            }
            if (notificationPreferences.isPopupEnabled()) {
                // the stored chat-popup flag is set when the user chose "inactive for text entry"
                setFocusableWindowState(!notificationPreferences.isChatPopupEnabled());
                setVisible(true);
                setFocusableWindowState(true);
            } else if (notificationPreferences.isFlashingEnabled() && !isVisible()) {
                setExtendedState(ICONIFIED);
                setVisible(true);
            }
            fireUnreadChanged();
        }

        @Override
        public void chatStateChanged(ChatJid from, ChatState state) {
            stateLabel.setText(state == ChatState.composing
                    ? RosterUtilities.getDisplayName(entry) + " " + LocalizedStrings.getString("ChatManager.Typing.Label")
                    : " ");
        }

        private void send() {
            String text = input.getText();
            if (text.trim().isEmpty()) {
                return;
            }
            RosterContact current = rosterModel.getEntry(bareAddress);
            chatService.sendMessage(current != null ? current : entry, new OutgoingMessage(text));
            transcript.append(LocalizedStrings.getString("ChatManager.Me.Label") + ": " + text + "\n");
            input.setText("");
            composing = false;
        }

        private void typing() {
            boolean nowComposing = !input.getText().isEmpty();
            if (nowComposing != composing && channel != null && connection.isLoggedIn()) {
                composing = nowComposing;
                channel.setChatState(nowComposing ? ChatState.composing : ChatState.active);
            }
        }

        private void markRead() {
            if (unread() > 0) {
                entry.unreadMessagesProperty().set(0);
                EventQueueUtilities.invokeNowOrLater(ChatManager.this::fireUnreadChanged);
            }
        }
    }
}
