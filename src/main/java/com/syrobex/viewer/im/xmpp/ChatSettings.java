package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.SmackConfiguration;

/**
 * Process-wide chat connection settings: whether connections are secured with TLS, and how long
 * opening the socket may take.
 */
final class ChatSettings {
    private static final ChatSettings INSTANCE = new ChatSettings();

    static {
        // Smack loads its extensions (service discovery first) when its configuration loads;
        // loading it here, before any extension class is touched, keeps that order, so every
        // connection gets its service discovery manager before the extensions that use it.
        SmackConfiguration.getVersion();
    }

    private volatile boolean enabled;
    private volatile int connectTimeoutMs = 10000;

    private ChatSettings() {
    }

    static ChatSettings getInstance() {
        return INSTANCE;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }
}
