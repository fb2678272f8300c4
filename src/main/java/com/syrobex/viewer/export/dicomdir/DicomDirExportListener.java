package com.syrobex.viewer.export.dicomdir;

/**
 * Receives the progress of a DICOMDIR export: results as events, stages as named signals.
 */
public interface DicomDirExportListener {
    void onEvent(Object event);

    void onSignal(String signalName);
}
