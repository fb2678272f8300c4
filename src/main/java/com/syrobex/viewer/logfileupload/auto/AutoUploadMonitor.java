package com.syrobex.viewer.logfileupload.auto;

import MelvaVo.UploadLifecycleListener;

/**
 * Follows the log uploads of a session (started, finished) once registered with its upload
 * tracker.
 */
public interface AutoUploadMonitor extends UploadLifecycleListener {
}
