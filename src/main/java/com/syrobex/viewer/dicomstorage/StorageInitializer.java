package com.syrobex.viewer.dicomstorage;

/**
 * Prepares the local store at start-up: creates its folders and reports where they are.
 */
public final class StorageInitializer {
    private StorageInitializer() {
    }

    public static void initialize() {
        StorageLocations.getHomeDirectory().mkdirs();
        StorageLocations.getDicomScpLogDir().mkdirs();
        java.io.File store = DicomStorageManager.getInstance().getStorageDirectory();
        DicomStorageLog.log("Local DICOM store in " + store.getAbsolutePath());
    }
}
