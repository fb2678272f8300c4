package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.XmppConnectionListener;

/**
 * Hands the chats created on the connection to the chat controller, and suspends its
 * conversations while the connection is down.
 */
class ConnectionListenerImpl implements XmppConnectionListener {
    private final ChatServiceImpl controller;

    ConnectionListenerImpl(ChatServiceImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(ChatEvent event) {
        controller.onChannelCreated(event);
    }

    @Override
    public void connectionClosed() {
        controller.suspend();
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        controller.suspend();
    }
}
