package com.syrobex.tools.lib.concurrent;

/**
 * A {@link CallListener} that only cares about the result; failures are logged.
 */
public abstract class Callback<T> extends CallAdapter<T> {

    public abstract void onResult(T result);

    @Override
    public final void handleSuccess(T result) {
        onResult(result);
    }
}
