package Viewer.Util;

import Viewer.Preferences.DataDirConfig;

import java.io.File;

/**
 * The data-directory settings the viewer's utilities share once start-up has read them: the
 * viewer's data (cache) directory and the disk cache limits.
 */
public class DataDirectorySettings {

    private volatile File dataDirectory;
    private volatile DataDirConfig.CacheSettings cacheSettings;

    /** Records the data directory and cache limits, creating the directory if needed. */
    public void initializeDataDir(File dataDirectory, DataDirConfig.CacheSettings cacheSettings) {
        if (!dataDirectory.isDirectory() && !dataDirectory.mkdirs()) {
            ViewerLog.warn("Unable to create the viewer data directory " + dataDirectory);
        }
        this.dataDirectory = dataDirectory;
        this.cacheSettings = cacheSettings;
        ViewerLog.info("Viewer data directory: " + dataDirectory + ", cache limit " + cacheSettings.getMaxCacheSizeMb() + " MB");
    }

    public File getDataDirectory() {
        return dataDirectory;
    }

    public DataDirConfig.CacheSettings getCacheSettings() {
        return cacheSettings;
    }
}
