/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * The settings the rendering library chooses between local rendering and a rendering service
 * with: minimum processors and memory, the 32-bit volume limit, and whether service lookup is on.
 */
public class ServiceChooser {
    private static volatile long physicalMemoryInBytes = Runtime.getRuntime().maxMemory();

    private final VolumeLoaderManager.Provider provider;
    private final boolean serviceLookup;
    private final int minimumCpus;
    private final long minimumPhysicalMemoryMb;
    private final long maximum32BitVolumeSizeMb;
    private final boolean localIsolate;
    private final boolean noJBoss;

    public ServiceChooser(VolumeLoaderManager.Provider provider, boolean serviceLookup, int minimumCpus,
            long minimumPhysicalMemoryMb, long maximum32BitVolumeSizeMb, boolean localIsolate, boolean noJBoss) {
        this.provider = provider;
        this.serviceLookup = serviceLookup;
        this.minimumCpus = minimumCpus;
        this.minimumPhysicalMemoryMb = minimumPhysicalMemoryMb;
        this.maximum32BitVolumeSizeMb = maximum32BitVolumeSizeMb;
        this.localIsolate = localIsolate;
        this.noJBoss = noJBoss;
    }

    public static void setPhysicalMemoryInBytes(long bytes) {
        physicalMemoryInBytes = bytes;
    }
}
