/*
 * Runs once on a daemon thread to shrink the download cache. It collects every file under the
 * cache root recursively and adds up their sizes. Files are then deleted oldest-modified first
 * until the total is at or below the configured maximum. Nothing happens when there are no cache
 * settings or the maximum is zero or negative.
 */
package com.syrobex.viewer.dicomstorage;

import Viewer.Preferences.DataDirConfig;
import Viewer.Util.DataDirectorySettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Trims the download cache at start-up: while it is larger than the configured maximum, the
 * least recently changed files are deleted.
 */
public class DiskCleanThread extends Thread {
    private final DataDirectorySettings dataDirectorySettings;

    public DiskCleanThread(DataDirectorySettings dataDirectorySettings) {
        super("DiskCleanThread");
        setDaemon(true);
        this.dataDirectorySettings = dataDirectorySettings;
    }

    @Override
    public void run() {
        DataDirConfig.CacheSettings settings = dataDirectorySettings.getCacheSettings();
        if (settings == null || settings.getMaxCacheSizeMb() <= 0) {
            return;
        }
        // The long constants keep the product in long, so 5000 MB gives 5,242,880,000 bytes
        // instead of overflowing an int.
        long limit = settings.getMaxCacheSizeMb() * 1024L * 1024L;
        List<File> files = new ArrayList<>();
        collect(DicomStorageManager.getInstance().getRootDirectory(), files);
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        files.sort(Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (total <= limit) {
                break;
            }
            // The size is read before deleting because a deleted file reports length 0. A failed
            // delete leaves the total as it was and the loop moves on to the next file.
            long size = file.length();
            if (file.delete()) {
                total -= size;
            }
        }
        DicomStorageLog.log("Disk cache cleaned, " + total / (1024 * 1024) + " MB kept");
    }

    private static void collect(File directory, List<File> files) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
