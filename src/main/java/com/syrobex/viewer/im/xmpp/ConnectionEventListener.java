package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Passes the Smack connection events on to the chat connection's listeners, and has the
 * reconnection manager try again when the connection drops on an error.
 */
class ConnectionEventListener implements ConnectionListener {
    private final ChatConnection owner;

    ConnectionEventListener(ChatConnection owner) {
        this.owner = owner;
    }

    @Override
    public void connectionClosed() {
        owner.loggedIn = false;
        owner.notifyConnectionClosed();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        ViewerLog.info("Chat connection closed on error: " + e);
        owner.loggedIn = false;
        owner.notifyConnectionClosedOnError(e);
        owner.reconnectionManager.scheduleReconnect();
    }

    @Override
    public void reconnectingIn(int seconds) {
        owner.notifyReconnectingIn(seconds);
    }

    @Override
    public void reconnectionSuccessful() {
        owner.taskRunner.submit(owner.createReconnectTask());
    }

    @Override
    public void reconnectionFailed(Exception e) {
        owner.notifyReconnectFailed(e);
        owner.reconnectionManager.scheduleReconnect();
    }
}
