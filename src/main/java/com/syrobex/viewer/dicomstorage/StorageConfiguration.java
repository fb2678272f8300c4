package com.syrobex.viewer.dicomstorage;

import Viewer.Util.DicomSettings;

/**
 * Whether the local DICOM store is in use, and the AE title and port its listener answers on
 * (system property {@code melvavo.dicom.scp.port}, default 11112).
 */
public final class StorageConfiguration {
    public static final String PORT_PROPERTY = "melvavo.dicom.scp.port";
    private static final StorageConfiguration INSTANCE = new StorageConfiguration();

    private volatile boolean enabled;

    private StorageConfiguration() {
    }

    public static StorageConfiguration getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAeTitle() {
        return DicomSettings.getLocalAeTitle();
    }

    public int getPort() {
        return Integer.getInteger(PORT_PROPERTY, 11112);
    }
}
