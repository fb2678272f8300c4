package com.syrobex.viewer.dicomstorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The destinations series can be sent to: the configured remote AEs, then those registered while
 * the viewer runs.
 */
public final class StorageDestinationRegistry {
    private static final StorageDestinationRegistry INSTANCE = new StorageDestinationRegistry();

    private final List<StorageDestination> registered = new CopyOnWriteArrayList<>();

    private StorageDestinationRegistry() {
    }

    public static StorageDestinationRegistry getInstance() {
        return INSTANCE;
    }

    public void register(StorageDestination destination) {
        registered.add(destination);
    }

    public List<StorageDestination> getDestinations() {
        List<StorageDestination> destinations = new ArrayList<>(DicomStorageSettings.getInstance().getRemoteAes());
        destinations.addAll(registered);
        return destinations;
    }
}
