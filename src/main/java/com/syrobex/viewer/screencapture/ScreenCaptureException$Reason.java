package com.syrobex.viewer.screencapture;

/**
 * Why a screen recording failed.
 */
public enum ScreenCaptureException$Reason {
    /** The screen cannot be read (no display, or reading it is not allowed). */
    CANNOT_CAPTURE("The screen cannot be captured");

    private final String description;

    ScreenCaptureException$Reason(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
