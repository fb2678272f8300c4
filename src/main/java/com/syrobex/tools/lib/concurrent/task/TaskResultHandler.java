package com.syrobex.tools.lib.concurrent.task;

/**
 * Receives the result a task ended with.
 */
@FunctionalInterface
public interface TaskResultHandler<O> {

    void handleResult(O result);
}
