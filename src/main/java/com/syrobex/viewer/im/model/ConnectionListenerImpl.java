package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatEvent;
import com.syrobex.viewer.im.xmpp.XmppConnectionListener;

/**
 * Hands the chats created on the connection to the chat service, and suspends its
 * conversations while the connection is down.
 */
class ConnectionListenerImpl implements XmppConnectionListener {
    private final ChatServiceImpl chatService;

    ConnectionListenerImpl(ChatServiceImpl chatService) {
        this.chatService = chatService;
    }

    @Override
    public void onEvent(ChatEvent event) {
        chatService.onChannelCreated(event);
    }

    @Override
    public void connectionClosed() {
        chatService.suspend();
    }

    @Override
    public void connectionClosedOnError(Exception exception) {
        chatService.suspend();
    }
}
