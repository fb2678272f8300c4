package com.syrobex.volumerendering.lib.client;

/**
 * Decides whether volumes are rendered on this machine or by a rendering service: locally only
 * when the machine has enough processors and memory (and, on a 32-bit JVM, the volume is small
 * enough).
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
