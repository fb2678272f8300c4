package com.syrobex.viewer.dicomstorage;

import Viewer.Util.ViewerLog;

/**
 * Writes messages of the local store and the stacking tools to the viewer log.
 */
public final class DicomStorageLog {
    private DicomStorageLog() {
    }

    public static void log(String message) {
        ViewerLog.info(message);
    }
}
