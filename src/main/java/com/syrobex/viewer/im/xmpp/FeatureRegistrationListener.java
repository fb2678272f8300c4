package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

/**
 * ConnectionCreationListener adds default feature providers to the connection object.
 */
class FeatureRegistrationListener implements ConnectionCreationListener {
    @Override
    public void connectionCreated(XMPPConnection connection) {
        ViewerLog.info("New XMPPConnection created" + connection.getConnectionID());
        ChatStateManager.getInstance(connection); // registers the default extension.
        // Register the in-roster discovery service
        ServiceDiscoveryManager.getInstanceFor(connection)
            .addFeature("http://jabber.org/protocol/dynamic-roster");
    }
}
