package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Settings of the local DICOM store, read from {@code dicomstorage.properties} in the viewer's
 * home folder, overridden by system properties of the same names: {@code remoteAes} (entries
 * {@code name|AETITLE|host|port} separated by {@code ;}), {@code localIsolate} and
 * {@code jbossDisabled}.
 */
public final class DicomStorageSettings {
    public static final String PREFIX = "melvavo.dicom.";
    private static final DicomStorageSettings INSTANCE = new DicomStorageSettings();

    private DicomStorageSettings() {
    }

    public static DicomStorageSettings getInstance() {
        return INSTANCE;
    }

    private String get(String name) {
        String value = System.getProperty(PREFIX + name);
        if (value != null) {
            return value;
        }
        File file = new File(StorageLocations.getHomeDirectory(), "dicomstorage.properties");
        if (file.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
                return properties.getProperty(name);
            } catch (IOException e) {
                DicomStorageLog.log("Cannot read " + file + ": " + e);
            }
        }
        return null;
    }

    /** The configured remote AEs, in the order given. */
    public List<RemoteAe> getRemoteAes() {
        List<RemoteAe> aes = new ArrayList<>();
        String value = get("remoteAes");
        if (value == null) {
            return aes;
        }
        for (String entry : value.split(";")) {
            if (!entry.trim().isEmpty()) {
                StorageDestination parsed = StorageDestination.parse(entry);
                aes.add(new RemoteAe(parsed.getDisplayName(), parsed.getAeTitle(), parsed.getHost(), parsed.getPort()));
            }
        }
        return aes;
    }

    public boolean isLocalIsolateEnabled() {
        return Boolean.parseBoolean(get("localIsolate"));
    }

    public boolean isJBossDisabled() {
        return Boolean.parseBoolean(get("jbossDisabled"));
    }
}
