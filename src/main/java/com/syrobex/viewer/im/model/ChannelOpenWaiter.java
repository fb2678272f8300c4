package com.syrobex.viewer.im.model;

import java.util.LinkedList;

/**
 * Waits for the conversation of one contact to open, then asks for the chats still missing, or
 * runs the callback when there are none left.
 */
class ChannelOpenWaiter implements ChatListener {
    private final ChatServiceImpl chatService;
    private final String bareAddress;
    private final LinkedList<ChatJid> remaining;
    private final ChannelCallback callback;

    ChannelOpenWaiter(ChatServiceImpl chatService, String bareAddress, LinkedList<ChatJid> remaining,
            ChannelCallback callback) {
        this.chatService = chatService;
        this.bareAddress = bareAddress;
        this.remaining = remaining;
        this.callback = callback;
    }

    @Override
    public void onChannelOpened(String address, ChatChannel channel) {
        if (!bareAddress.equals(address)) {
            return;
        }
        chatService.removeListener(this);
        if (remaining.isEmpty()) {
            callback.execute(address, channel);
        } else {
            chatService.openChannelForJids(remaining, address, callback);
        }
    }
}
