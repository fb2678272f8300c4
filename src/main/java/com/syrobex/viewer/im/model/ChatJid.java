package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.JidFactory;

/**
 * One chat address: a full address (user@service/resource) or a bare one (user@service).
 */
public final class ChatJid {
    private final String address;

    public ChatJid(String address) {
        if (address == null) {
            throw new IllegalArgumentException("Chat address cannot be null");
        }
        this.address = address;
    }

    /** The address as given. */
    public String getAddress() {
        return address;
    }

    /** The address as given, to hand to the XMPP library. */
    public String getJid() {
        return address;
    }

    /** The address without its resource. */
    public String getBareAddress() {
        return JidFactory.toBareAddress(address);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChatJid && ((ChatJid) other).address.equalsIgnoreCase(address);
    }

    @Override
    public int hashCode() {
        return address.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
