package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * A {@link CallListener} to extend for the callbacks of interest: success, cancel and finally do
 * nothing, an exception is logged.
 */
public class CallAdapter<T> implements CallListener<T> {

    @Override
    public void handleSuccess(T result) {
        // only the callbacks a subclass overrides do something
    }

    @Override
    public void handleException(Exception exception) {
        DebugUtilities.printException("Call failed", exception);
    }

    @Override
    public void handleCancel() {
        // only the callbacks a subclass overrides do something
    }

    @Override
    public void handleFinally() {
        // only the callbacks a subclass overrides do something
    }
}
