package com.syrobex.viewer.im.model;

/**
 * Work to do once the conversation channel of a contact exists.
 */
@FunctionalInterface
interface ChannelCallback {
    void execute(String bareAddress, ChatChannel channel);
}
