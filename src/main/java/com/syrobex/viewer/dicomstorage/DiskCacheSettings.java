package com.syrobex.viewer.dicomstorage;

import Viewer.Preferences.DataDirConfig;

/**
 * The disk cache settings of the data directory configuration.
 */
public final class DiskCacheSettings {
    private static final DiskCacheSettings INSTANCE = new DiskCacheSettings();

    private DiskCacheSettings() {
    }

    public static DiskCacheSettings getInstance() {
        return INSTANCE;
    }

    /** Whether studies are kept in the cache beyond the session; false until settings are loaded. */
    public boolean isLongTermCachingEnabled() {
        DataDirConfig.CacheSettings settings = DataDirConfig.getInstance().getViewerCacheSettings();
        return settings != null && settings.isLongTermCachingEnabled();
    }
}
