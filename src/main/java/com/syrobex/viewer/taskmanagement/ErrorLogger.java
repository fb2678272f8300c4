package com.syrobex.viewer.taskmanagement;

import Viewer.Util.ViewerLog;

/**
 * Logs the failure of a background call with a fixed message.
 */
public class ErrorLogger<T> extends ErrorHandler<T> {

    private final String message;

    public ErrorLogger(String message) {
        this.message = message;
    }

    @Override
    public void handleError(Throwable error) {
        ViewerLog.error(message, error);
    }
}
