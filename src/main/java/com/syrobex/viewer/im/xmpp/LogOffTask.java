/*
 * Logs the session off the server on the connection thread. Unless forced, it does nothing when
 * not logged in, and it disconnects only a live socket. It always clears the owner's loggedIn
 * flag, even when disconnecting throws.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import org.jivesoftware.smack.XMPPException;

class LogOffTask implements ConnectionTask {
    final ChatConnection owner;
    final boolean force;

    LogOffTask(ChatConnection owner, boolean force) {
        this.owner = owner;
        this.force = force;
    }

    public void run() throws XMPPException {
        try {
            if (!this.force && !owner.isLoggedIn()) {
                return;
            }

            if (owner.connection.isConnected()) {
                owner.connection.getChatManager().removeChatListener(owner.chatManagerListener);
                owner.connection.disconnect();
                owner.connection.removeConnectionListener(owner.connectionListener);
            }

            ViewerLog.info("[" + owner.userName + "] logged off from chat server.");
        } finally {
            owner.loggedIn = false;
        }
    }
}
