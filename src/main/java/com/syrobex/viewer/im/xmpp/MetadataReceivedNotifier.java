package com.syrobex.viewer.im.xmpp;

import java.util.List;

/**
 * Tells the roster listeners of contact details received from the dynamic roster.
 */
class MetadataReceivedNotifier implements Runnable {
    private final XmppRosterManager manager;
    private final List<SingleUserDynamicRosterItem> items;

    MetadataReceivedNotifier(XmppRosterManager manager, List<SingleUserDynamicRosterItem> items) {
        this.manager = manager;
        this.items = items;
    }

    @Override
    public void run() {
        for (RosterChangeListener listener : manager.getListeners()) {
            listener.metadataReceived(items);
        }
    }
}
