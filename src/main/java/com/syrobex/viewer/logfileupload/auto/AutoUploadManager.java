package com.syrobex.viewer.logfileupload.auto;

/**
 * Uploads the log files by itself at moments of the session's life, as the site or the user
 * asked.
 */
public interface AutoUploadManager {

    /** Uploads nothing. */
    AutoUploadManager NO_OP = () -> {
        // no automatic upload configured
    };

    /**
     * Called when the session is about to close, while its connection to the server still holds.
     */
    void onSessionClose();
}
