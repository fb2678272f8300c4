package com.syrobex.viewer.im.xmpp;

/**
 * What a {@link DynamicRosterIQ} carries: one user's details, or a batch of them.
 */
interface DynamicRosterItem {

    /** The item as XML inside the IQ's query element. */
    String toXML();
}
