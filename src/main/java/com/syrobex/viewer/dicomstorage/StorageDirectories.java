package com.syrobex.viewer.dicomstorage;

import java.io.File;

/**
 * The data and temporary folders given by the data directory configuration at start-up; named
 * folders of components are made under the data folder.
 */
public final class StorageDirectories {
    private static final StorageDirectories INSTANCE = new StorageDirectories();

    private volatile File dataDirectory;
    private volatile File tempDirectory;

    private StorageDirectories() {
    }

    public static StorageDirectories getInstance() {
        return INSTANCE;
    }

    public void setDataDirectory(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public void setTempDirectory(File tempDirectory) {
        this.tempDirectory = tempDirectory;
    }

    /** The data folder; the viewer's home folder until one is configured. */
    public File getDataDirectory() {
        return dataDirectory != null ? dataDirectory : StorageLocations.getHomeDirectory();
    }

    /** The temporary folder; the system's until one is configured. */
    public File getTempDirectory() {
        return tempDirectory != null ? tempDirectory : new File(System.getProperty("java.io.tmpdir"));
    }

    /** The folder of the named component under the data folder, created when missing. */
    public File getDirectory(String name) {
        File directory = new File(getDataDirectory(), name);
        directory.mkdirs();
        return directory;
    }
}
