/*
 * Creates named folders under the configured temporary folder, or under the system one when none
 * is configured.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.IOException;

/**
 * Temporary folders of the viewer, under the configured temporary folder.
 */
public final class TempStorage {
    private static final TempStorage INSTANCE = new TempStorage();

    private TempStorage() {
    }

    public static TempStorage getInstance() {
        return INSTANCE;
    }

    /**
     * An existing folder is reused, and a missing one that mkdirs cannot make throws an
     * IOException. deleteOnExit removes the folder at JVM exit only if it is empty by then.
     */
    public File createDirectory(String name) throws IOException {
        File directory = new File(StorageDirectories.getInstance().getTempDirectory(), name);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create folder " + directory);
        }
        directory.deleteOnExit();
        return directory;
    }
}
