package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;

/**
 * Tells the chat controller's listeners when a contact's conversation begins and when it is let
 * go.
 */
class ChannelLifecycleNotifier implements ChannelLifecycleListener {
    private final ChatServiceImpl controller;

    ChannelLifecycleNotifier(ChatServiceImpl controller) {
        this.controller = controller;
    }

    @Override
    public void channelCreated(ChatChannel channel) {
        controller.fireChannelRequested(channel.getJid());
    }

    @Override
    public void channelReleased(ChatChannel channel) {
        controller.fireChannelClosed(channel.getJid().getBareAddress());
    }
}
