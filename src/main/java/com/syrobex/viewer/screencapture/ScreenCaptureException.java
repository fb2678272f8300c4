package com.syrobex.viewer.screencapture;

/**
 * A screen recording cannot go on; published on the event bus so that the recorder can tell the
 * user.
 */
public class ScreenCaptureException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ScreenCaptureException$Reason reason;

    public ScreenCaptureException(ScreenCaptureException$Reason reason, Throwable cause) {
        super(reason.getDescription(), cause);
        this.reason = reason;
    }

    public ScreenCaptureException$Reason getReason() {
        return reason;
    }
}
