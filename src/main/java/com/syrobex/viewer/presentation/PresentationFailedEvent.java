package com.syrobex.viewer.presentation;

import java.util.EventObject;

/**
 * Raised when a presentation state could not be applied; the controller reports the cause.
 */
public class PresentationFailedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Throwable cause;

    public PresentationFailedEvent(Object source, Throwable cause) {
        super(source);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    /** The message reported to the user. */
    public String getMessage() {
        return cause == null || cause.getMessage() == null ? PresentationViewingFrameController.applyErrorMessage
                : PresentationViewingFrameController.applyErrorMessage + ": " + cause.getMessage();
    }
}
