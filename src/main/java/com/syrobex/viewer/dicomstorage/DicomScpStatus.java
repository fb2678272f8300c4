package com.syrobex.viewer.dicomstorage;

/**
 * Whether the local DICOM listener can run: the store is enabled and its folder is usable.
 */
public final class DicomScpStatus {
    private DicomScpStatus() {
    }

    public static boolean isAvailable() {
        return StorageConfiguration.getInstance().isEnabled() && DicomStorageManager.getInstance().getStorageDirectory().canWrite();
    }
}
