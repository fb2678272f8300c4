package com.syrobex.viewer.integration;

import Viewer.Launch3rdParty.IntegrationFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The per-session state of a RIS messaging integration: its user preference node, its message
 * factory and reply parser, and the connection the feature built for the session.
 */
public class PreferenceFeatureState extends IntegrationFeatureState {
    /** The feature's user preference node (the three names are the same node). */
    protected final PreferenceNodeInterface preferences;
    protected final PreferenceNodeInterface settings;
    protected final PreferenceNodeInterface preferenceNode;
    protected final RisMessageFactory messageFactory;
    protected final RisReplyParser replyParser;
    private final String categoryLabel;
    private IntegrationConnection connection;

    protected PreferenceFeatureState(ViewerSession session, PreferenceNodeInterface preferenceNode, String name,
            RisMessageFactory messageFactory, RisReplyParser replyParser, String categoryLabel) {
        super(session, name);
        this.preferences = preferenceNode;
        this.settings = preferenceNode;
        this.preferenceNode = preferenceNode;
        this.messageFactory = messageFactory;
        this.replyParser = replyParser;
        this.categoryLabel = categoryLabel;
    }

    /** The preference node the feature's panes edit. */
    public PreferenceNodeInterface getPreferenceScope() {
        return preferenceNode;
    }

    public RisMessageFactory getMessageFactory() {
        return messageFactory;
    }

    public RisReplyParser getReplyParser() {
        return replyParser;
    }

    /** The label of the feature's preference category. */
    public String getCategoryLabel() {
        return categoryLabel;
    }

    /** The connection to the RIS of this session; null until the feature built it. */
    public IntegrationConnection getConnection() {
        return connection;
    }

    public void setConnection(IntegrationConnection connection) {
        this.connection = connection;
    }
}
