/*
 * Passes the open and acknowledgement formatters to PreferenceFeatureState as its message factory
 * and reply parser. It also keeps them under their own types, so callers can get them without
 * casting.
 */
package com.syrobex.viewer.integration;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The per-session settings of an integration that formats open and acknowledgement messages.
 */
public class IntegrationSettings extends PreferenceFeatureState {
    private final OpenMessageFormatter openFormatter;
    private final AckMessageFormatter ackFormatter;

    public IntegrationSettings(ViewerSession session, PreferenceNodeInterface featureNode, String name,
            OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter, String categoryLabel) {
        // The same two objects are stored here and in the superclass, so both getters return the
        // instances the superclass uses.
        super(session, featureNode, name, openFormatter, ackFormatter, categoryLabel);
        this.openFormatter = openFormatter;
        this.ackFormatter = ackFormatter;
    }

    public OpenMessageFormatter getOpenFormatter() {
        return openFormatter;
    }

    public AckMessageFormatter getAckFormatter() {
        return ackFormatter;
    }
}
