package com.syrobex.tools.lib.concurrent;

/**
 * Work that starts asynchronously and reports its parts to a composite listener.
 */
public abstract class CompositeAsynchronousCallable<T> {

    /**
     * Starts the work; its outcome goes to the listener. Returns a handle to cancel it.
     */
    public abstract Cancellable call(CompositeCallListener listener);
}
