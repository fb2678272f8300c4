package com.syrobex.viewer.im.xmpp;

import com.syrobex.viewer.im.model.ChatChannel;

/**
 * Told when the conversation channel of a contact (all the chats with the contact's addresses)
 * comes into being and when it is let go.
 */
public interface ChannelLifecycleListener {

    void channelCreated(ChatChannel channel);

    void channelReleased(ChatChannel channel);
}
