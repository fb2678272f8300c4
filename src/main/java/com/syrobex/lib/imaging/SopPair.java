/*
 * Immutable pair of SOP Instance and SOP Class UIDs. The constructor takes the instance UID first
 * and accepts null for either.
 */
package com.syrobex.lib.imaging;

/**
 * A SOP Instance UID with its SOP Class UID.
 */
public final class SopPair {
    private final String sopInstanceUid;
    private final String sopClassUid;

    public SopPair(String sopInstanceUid, String sopClassUid) {
        this.sopInstanceUid = sopInstanceUid;
        this.sopClassUid = sopClassUid;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public String getSopClassUid() {
        return sopClassUid;
    }
}
