package com.syrobex.viewer.dicomstorage;

import Viewer.Util.ViewerLog;

/**
 * Writes messages of the local store and the stacking tools to the viewer log.
 */
public final class DefaultLogger {
    private DefaultLogger() {
    }

    public static void log(String message) {
        ViewerLog.info(message);
    }
}
