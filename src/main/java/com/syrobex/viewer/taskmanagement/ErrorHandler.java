package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * A listener of a background call that only reacts to its failure.
 */
public abstract class ErrorHandler<T> extends CallAdapter<T> {

    /**
     * Called with what the call threw.
     */
    public abstract void handleError(Throwable error);

    @Override
    public void handleException(Exception error) {
        handleError(error);
    }
}
