package com.syrobex.viewer.screencapture;

/**
 * A screen recording cannot go on; published on the event bus so that the recorder can tell the
 * user.
 */
public class ScreenCaptureException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Reason reason;

    public ScreenCaptureException(Reason reason, Throwable cause) {
        super(reason.getDescription(), cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * Why a screen recording failed.
     */
    public enum Reason {
        /** The screen cannot be read (no display, or reading it is not allowed). */
        CANNOT_CAPTURE("The screen cannot be captured");

        private final String description;

        Reason(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
