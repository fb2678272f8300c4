/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the open volume loaders of the application so they can all be closed at exit.
 */
public final class VolumeRenderingServiceManager {
    private static final List<VolumeLoaderManager> MANAGERS = new CopyOnWriteArrayList<VolumeLoaderManager>();

    private VolumeRenderingServiceManager() {
    }

    static void register(VolumeLoaderManager manager) {
        MANAGERS.add(manager);
    }

    static void unregister(VolumeLoaderManager manager) {
        MANAGERS.remove(manager);
    }

    /** Closes every open loader. */
    public static void close() {
        for (VolumeLoaderManager manager : MANAGERS) {
            manager.close();
        }
        MANAGERS.clear();
    }
}
