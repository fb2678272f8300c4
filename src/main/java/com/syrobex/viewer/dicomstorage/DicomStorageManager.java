package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.IOException;

/**
 * The folders of the local DICOM store: received series under {@code dicom} (one folder per
 * study, one sub-folder per series) and downloaded data under {@code cache}, both in the data
 * folder.
 */
public final class DicomStorageManager {
    private static final DicomStorageManager INSTANCE = new DicomStorageManager();

    private DicomStorageManager() {
    }

    public static DicomStorageManager getInstance() {
        return INSTANCE;
    }

    /** The folder received series are kept in, created when missing. */
    public File getStorageDirectory() {
        File directory = new File(StorageDirectories.getInstance().getDataDirectory(), "dicom");
        directory.mkdirs();
        return directory;
    }

    /** The root of the download cache, created when missing. */
    public File getRootDirectory() {
        File directory = new File(StorageDirectories.getInstance().getDataDirectory(), "cache");
        directory.mkdirs();
        return directory;
    }

    /** A new folder {@code name/unique} under the cache root. */
    public File createDirectory(String name, String unique) throws IOException {
        File directory = new File(new File(getRootDirectory(), name), unique);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create folder " + directory);
        }
        return directory;
    }

    /** The folder of a stored series. */
    public File getSeriesDirectory(String studyUid, String seriesUid) {
        return new File(new File(getStorageDirectory(), studyUid), seriesUid);
    }
}
