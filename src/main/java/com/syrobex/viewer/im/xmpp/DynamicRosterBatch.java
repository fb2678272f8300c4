/*
 * Holds single-user items in the order added and writes each through its own toXML inside one
 * batch element; the IQ provider fills one while parsing a batched answer.
 */
package com.syrobex.viewer.im.xmpp;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of users asked for (or answered) in one dynamic roster IQ.
 */
class DynamicRosterBatch implements DynamicRosterItem {
    private final List<SingleUserDynamicRosterItem> items = new ArrayList<>();

    void addUser(String bareAddress) {
        items.add(new SingleUserDynamicRosterItem(bareAddress));
    }

    void addItem(SingleUserDynamicRosterItem item) {
        items.add(item);
    }

    /**
     * Returns the live list, so a caller's changes show in the next toXML.
     */
    List<SingleUserDynamicRosterItem> getItems() {
        return items;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<batch>");
        for (SingleUserDynamicRosterItem item : items) {
            buf.append(item.toXML());
        }
        return buf.append("</batch>").toString();
    }
}
