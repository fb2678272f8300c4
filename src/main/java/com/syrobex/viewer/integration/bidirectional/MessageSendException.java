package com.syrobex.viewer.integration.bidirectional;

/**
 * A message to the partner program could not be sent or was refused.
 */
public class MessageSendException extends IntegrationException {
    private static final long serialVersionUID = 1L;

    public MessageSendException(String message) {
        super(message);
    }

    public MessageSendException(String message, Throwable cause) {
        super(message, cause);
    }
}
