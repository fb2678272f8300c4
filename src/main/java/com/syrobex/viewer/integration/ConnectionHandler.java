package com.syrobex.viewer.integration;

/**
 * Sends the orders opened in the viewer through a file connection.
 */
public class ConnectionHandler extends IntegrationContext {
    public ConnectionHandler(FileConnection connection) {
        super(connection);
    }
}
