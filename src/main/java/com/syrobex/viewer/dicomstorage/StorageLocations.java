package com.syrobex.viewer.dicomstorage;

import java.io.File;

/**
 * The folders of the viewer's local data: the home folder (system property
 * {@code melvavo.home}, else {@code .melvavo} in the user's home) and the cache, listener log and
 * user folders under it.
 */
public final class StorageLocations {
    public static final String HOME_PROPERTY = "melvavo.home";

    private StorageLocations() {
    }

    public static File getHomeDirectory() {
        String home = System.getProperty(HOME_PROPERTY);
        return home != null ? new File(home) : new File(System.getProperty("user.home"), ".melvavo");
    }

    public static File getCacheDir() {
        return new File(getHomeDirectory(), "cache");
    }

    public static File getDicomScpLogDir() {
        return new File(getHomeDirectory(), "logs");
    }

    public static File getUserDir() {
        return new File(getHomeDirectory(), "user");
    }
}
