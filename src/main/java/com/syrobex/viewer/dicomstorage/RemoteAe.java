package com.syrobex.viewer.dicomstorage;

/**
 * A DICOM node known to the local store, which sends to it and may receive from it.
 */
public class RemoteAe extends StorageDestination {
    public RemoteAe(String displayName, String aeTitle, String host, int port) {
        super(displayName, aeTitle, host, port);
    }
}
