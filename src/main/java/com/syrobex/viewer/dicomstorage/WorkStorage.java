package com.syrobex.viewer.dicomstorage;

import java.io.File;

/**
 * Working folders of programs that read the local store's data, under {@code work} in the data
 * folder.
 */
public final class WorkStorage {
    private static final WorkStorage INSTANCE = new WorkStorage();

    private WorkStorage() {
    }

    public static WorkStorage getInstance() {
        return INSTANCE;
    }

    /** The named working folder, created when missing. */
    public File getWorkDir(String folderName) {
        File directory = new File(new File(StorageDirectories.getInstance().getDataDirectory(), "work"), folderName);
        directory.mkdirs();
        return directory;
    }
}
