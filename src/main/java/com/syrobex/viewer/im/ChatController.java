package com.syrobex.viewer.im;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.Credentials;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.xmpp.ChatConnection;

/**
 * Instant messaging of one session: the chat connection, logged in as soon as it is made, with
 * its roster, chats and the chat manager the windows use.
 */
public class ChatController extends FeatureSessionState implements ChatConnectionOwner {
    private final Credentials credentials;
    private final NotificationPreferences notificationPreferences;
    private final ChatConnection connection;
    private RosterModel rosterModel;
    private com.syrobex.viewer.im.model.ChatServiceImpl chatService;
    private ChatManager chatManager;

    public ChatController(ViewerSession session, Credentials credentials,
            NotificationPreferences notificationPreferences) {
        super(session);
        this.credentials = credentials;
        this.notificationPreferences = notificationPreferences;
        this.connection = new ChatConnection(this, credentials);
        // The roster and chat models take their listeners on the event dispatch thread.
        EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(() -> {
            rosterModel = new RosterModel(connection.getConnectionRoster());
            chatService = new com.syrobex.viewer.im.model.ChatServiceImpl(connection, rosterModel);
            chatManager = new ChatManager(connection, credentials, chatService, rosterModel,
                    new RosterSearcher(connection), notificationPreferences);
        });
        connection.reconnect();
    }

    @Override
    public String getServerName() {
        ViewerSession session = getSession();
        return session != null ? session.getServerDisplayName() : credentials.getHost();
    }

    public ChatConnection getConnection() {
        return connection;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public RosterModel getRosterModel() {
        return rosterModel;
    }

    public NotificationPreferences getNotificationPreferences() {
        return notificationPreferences;
    }

    /**
     * Sets the status text of the user's presence, keeping its mode; sent at once when logged in,
     * else with the next login.
     */
    public void setStatusMessage(String message) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            RosterPresence presence = chatManager.getUserPresence();
            chatManager.setUserPresence(presence == RosterPresence.OFFLINE && connection.isLoggedIn()
                    ? RosterPresence.AVAILABLE : presence, message);
        });
    }

    @Override
    public void close() {
        EventQueueUtilities.invokeNowOrLater(() -> {
            chatManager.dispose();
            chatService.disconnect();
            connection.dispose();
        });
    }
}
