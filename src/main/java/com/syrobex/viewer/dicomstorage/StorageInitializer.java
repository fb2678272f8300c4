package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;

import Viewer.Preferences.DataDirConfig;

import java.io.IOException;

/**
 * Prepares the local store at start-up: creates its folders and reports where they are. The store
 * is in the data folder that the program's data folder settings (datadir.config) name.
 */
public final class StorageInitializer {
    private StorageInitializer() {
    }

    public static void initialize() {
        StorageLocations.getHomeDirectory().mkdirs();
        StorageLocations.getDicomScpLogDir().mkdirs();
        try {
            DataDirConfig.getInstance().load();
            StorageDirectories.getInstance().setDataDirectory(DataDirConfig.getInstance().getDataDirectory());
        } catch (IOException | PropertiesFile.MissingPropertiesException e) {
            DicomStorageLog.log("No data folder settings, the store stays in the home folder: " + e.getMessage());
        }
        java.io.File store = DicomStorageManager.getInstance().getStorageDirectory();
        DicomStorageLog.log("Local DICOM store in " + store.getAbsolutePath());
    }
}
