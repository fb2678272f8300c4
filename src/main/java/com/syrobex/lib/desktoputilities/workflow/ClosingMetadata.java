package com.syrobex.lib.desktoputilities.workflow;

/**
 * Something that closing a study or window must tell the user about: its source, a message, and
 * whether closing may go ahead (work still running or unsaved means it is not ready).
 */
public class ClosingMetadata {
    private final String source;
    private final String message;
    private final boolean readyToClose;

    public ClosingMetadata(String source, String message, boolean readyToClose) {
        this.source = source;
        this.message = message;
        this.readyToClose = readyToClose;
    }

    public String getSource() {
        return source;
    }

    public String getMessage() {
        return message;
    }

    public boolean isReadyToClose() {
        return readyToClose;
    }

    @Override
    public String toString() {
        return source + ": " + message + (readyToClose ? "" : " (not ready)");
    }
}
