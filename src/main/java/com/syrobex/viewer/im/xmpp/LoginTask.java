package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The login sequence: connects when the socket is closed, logs in as the user part of the
 * connection's address, and on failure leaves the next attempt to the reconnection manager.
 */
class LoginTask implements ConnectionTask {
    private final ChatConnection owner;

    LoginTask(ChatConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() throws XMPPException {
        if (owner.isLoggedIn()) {
            return;
        }
        try {
            if (!owner.isConnected()) {
                owner.connectToServer(ChatConnection.createConfiguration(owner.credentials.getHost(),
                        owner.credentials.getServiceName()));
            }
            owner.login(StringUtils.parseName(owner.getUserName()));
            owner.reconnectionManager.resetRetryCount();
        } catch (XMPPException | RuntimeException e) {
            ViewerLog.info("Chat login failed for [" + owner.getUserName() + "]: " + e.getMessage());
            if (owner.isConnected()) {
                // the next attempt starts again from a fresh connection
                owner.connection.disconnect();
            }
            owner.notifyReconnectFailed(e);
            owner.reconnectionManager.scheduleReconnect();
        }
    }
}
