package com.syrobex.lib.imaging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A patient coordinate system, named by its Frame of Reference UID. Instances are shared per UID,
 * so two images in the same frame hold the same object and may be compared by identity.
 */
public final class FrameOfReference {
    private static final ConcurrentMap<String, FrameOfReference> INSTANCES = new ConcurrentHashMap<String, FrameOfReference>();

    private final String uid;

    private FrameOfReference(String uid) {
        this.uid = uid;
    }

    /** The shared instance for the UID; a null or empty UID gives a new frame of its own. */
    public static FrameOfReference get(String uid) {
        if (uid == null || uid.isEmpty()) {
            return new FrameOfReference(null);
        }
        return INSTANCES.computeIfAbsent(uid, FrameOfReference::new);
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "FrameOfReference[" + uid + "]";
    }
}
