package com.syrobex.viewer.im.xmpp;

import Viewer.Util.Log;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * Listens to the Smack roster of one login: added and changed contacts are passed on and their
 * details asked of the dynamic roster; removed contacts are passed on.
 */
class SmackRosterListener implements RosterListener {
    private final XmppRosterManager manager;
    private final ChatConnectionFeatures features;

    SmackRosterListener(XmppRosterManager manager, ChatConnectionFeatures features) {
        this.manager = manager;
        this.features = features;
    }

    @Override
    public void entriesAdded(Collection<String> addresses) {
        manager.queueSubscriptionRequest(addresses);
        manager.requestDynamicRosterMetadata(features, addresses);
    }

    @Override
    public void entriesUpdated(Collection<String> addresses) {
        manager.queueEntriesUpdate(addresses);
        manager.requestDynamicRosterMetadata(features, addresses);
    }

    @Override
    public void entriesDeleted(Collection<String> addresses) {
        manager.queueUnsubscribeRequest(addresses);
    }

    /**
     * Presence reaches the listeners through the manager's presence packet listener, which also
     * sees presence from outside the roster, so here it is only logged.
     */
    @Override
    public void presenceChanged(Presence presence) {
        Log.trace("Roster presence of " + presence.getFrom() + ": " + presence.getType());
    }
}
