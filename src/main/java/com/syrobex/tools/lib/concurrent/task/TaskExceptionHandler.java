package com.syrobex.tools.lib.concurrent.task;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Receives the exception a task ended with.
 */
@FunctionalInterface
public interface TaskExceptionHandler {

    /** A handler that logs the exception. */
    TaskExceptionHandler LOGGING_HANDLER = exception -> DebugUtilities.printException("Task failed", exception);

    void handleException(Exception exception);
}
