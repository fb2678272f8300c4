package com.syrobex.viewer.im;

import MelvaVo.SitePreferences;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureInitializationException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Statusbar.StatusBar;
import Viewer.Session.ViewerSession;

import StringUtilities.StringCheck;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.im.roster.Credentials;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

/**
 * Instant messaging with the other users of the site, over the site's XMPP server. The server is
 * set in the control-file section "InstantMessaging" (Host, ServiceName, Resource); without a host
 * the image-archive server's host is used. The user logs in with the session's user name, and the
 * session id as password. Each viewer window gets the chat button in its status bar and the
 * messaging page in its preferences.
 */
public class InstantMessagingFeature extends BaseFeature {
    static final String NAME = "InstantMessaging";
    private static final String DEFAULT_RESOURCE = "MelvaVo";

    private volatile Map<String, String> settings = new HashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getSectionName() {
        return NAME;
    }

    @Override
    public void updateSitePreferences(SitePreferences sitePreferences, Map preferences) {
        Map<String, String> values = new HashMap<>();
        if (preferences != null) {
            for (Object key : preferences.keySet()) {
                values.put(String.valueOf(key), String.valueOf(preferences.get(key)));
            }
        }
        settings = values;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureInitializationException {
        if (StringCheck.isStringBlank(session.getUsername()) || session.getUserPreferences() == null) {
            throw new FeatureInitializationException("Instant messaging needs a logged-in user and their preferences");
        }
        NotificationPreferences notificationPreferences =
                new NotificationPreferences(session.getUserPreferences().getFeatureNode(NAME));
        return new ChatController(session, createCredentials(session), notificationPreferences);
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        ChatController controller = frame.getSession().getFeatureSessionState(ChatController.class);
        if (controller == null || frame.getStatusBar() == null) {
            return null;
        }
        return new MessagingFrameExtender(frame, controller);
    }

    /**
     * The account of the session's user on the chat server.
     */
    Credentials createCredentials(ViewerSession session) {
        URL baseUrl = session.getBaseUrl();
        String host = setting("Host", baseUrl != null ? baseUrl.getHost() : "localhost");
        return new Credentials(host, setting("ServiceName", host), session.getUsername(), session.getSessionId(),
                setting("Resource", DEFAULT_RESOURCE));
    }

    private String setting(String key, String defaultValue) {
        String value = settings.get(NAME + "-" + key);
        return StringCheck.isStringBlank(value) ? defaultValue : value.trim();
    }

    /**
     * Puts the chat button in a window's status bar and the messaging page in its preferences.
     */
    private static final class MessagingFrameExtender extends FrameExtender {
        private final ChatController controller;
        private final InstantMessagingAction action;

        MessagingFrameExtender(MainframeWindow frame, ChatController controller) {
            super(frame.getSession());
            this.controller = controller;
            StatusBar statusBar = frame.getStatusBar();
            this.action = new InstantMessagingAction(frame, controller.getChatManager(), statusBar);
            JButton button = new JButton(action);
            button.setToolTipText(LocalizedStrings.getString("InstantMessagingAction.Tooltip"));
            statusBar.addStatusComponent(button);
        }

        @Override
        public ImmutableList<PreferencePane> getPreferencePanes() {
            NotificationPreferences preferences = controller.getNotificationPreferences();
            return ImmutableList.of(new MessagingPreferencePane(preferences, preferences.getPreferenceNode()));
        }

        @Override
        public void destroy() {
            action.removeObservers();
        }
    }
}
