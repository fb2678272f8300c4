package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChannelLifecycleListener;

/**
 * Tells the chat service's listeners when a contact's conversation begins and when it is let
 * go.
 */
class ChannelLifecycleNotifier implements ChannelLifecycleListener {
    private final ChatServiceImpl chatService;

    ChannelLifecycleNotifier(ChatServiceImpl chatService) {
        this.chatService = chatService;
    }

    @Override
    public void channelCreated(ChatChannel channel) {
        chatService.fireChannelRequested(channel.getJid());
    }

    @Override
    public void channelReleased(ChatChannel channel) {
        chatService.fireChannelClosed(channel.getJid().getBareAddress());
    }
}
