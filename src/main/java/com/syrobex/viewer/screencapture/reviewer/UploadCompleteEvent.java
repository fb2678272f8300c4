package com.syrobex.viewer.screencapture.reviewer;

/**
 * The upload of a recording has ended, with whether the server took it and the uploader's message.
 */
public class UploadCompleteEvent {

    public final boolean success;
    public final String message;

    public UploadCompleteEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    @Override
    public String toString() {
        return "UploadComplete[" + success + "]";
    }
}
