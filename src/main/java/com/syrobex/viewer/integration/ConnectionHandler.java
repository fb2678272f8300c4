package com.syrobex.viewer.integration;

/**
 * Sends the orders opened in the viewer through a file connection.
 */
public class ConnectionHandler extends RisOrderForwarder {
    public ConnectionHandler(FileConnection connection) {
        super(connection);
    }
}
