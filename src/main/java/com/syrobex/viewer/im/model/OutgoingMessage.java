package com.syrobex.viewer.im.model;

import org.jivesoftware.smack.packet.Message;

/**
 * A chat message the user writes.
 */
public class OutgoingMessage {
    private final String body;

    public OutgoingMessage(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    /** The message packet; the chat it goes through sets its addressee, type and thread. */
    public Message toMessage() {
        Message message = new Message();
        message.setBody(body);
        return message;
    }
}
