package com.syrobex.viewer.integration;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The per-session preferences of a plug-in integration, kept in its user preference node.
 */
public class PluginPreferences extends PreferenceFeatureState {
    public PluginPreferences(ViewerSession session, PreferenceNodeInterface clientPreferences, String name,
            RisMessageFactory messageFactory, RisReplyParser replyParser, String type) {
        super(session, clientPreferences, name, messageFactory, replyParser, type);
    }
}
