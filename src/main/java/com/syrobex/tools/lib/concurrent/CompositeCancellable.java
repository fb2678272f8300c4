/*
 * Collects cancellables under the instance monitor and cancels them outside it. The cancelled flag
 * is never reset, so the object serves a single cancel.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * Several cancellables cancelled together; one added after the cancel is cancelled at once.
 */
public class CompositeCancellable implements Cancellable {

    private final List<Cancellable> parts = new ArrayList<Cancellable>();
    private boolean cancelled;

    public void add(Cancellable cancellable) {
        boolean cancelNow;
        synchronized (this) {
            cancelNow = cancelled;
            if (!cancelNow) {
                parts.add(cancellable);
            }
        }
        if (cancelNow) {
            // Called outside the lock, so foreign cancel code never runs under this monitor.
            cancellable.cancel();
        }
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        List<Cancellable> toCancel;
        synchronized (this) {
            cancelled = true;
            toCancel = new ArrayList<Cancellable>(parts);
            // Clearing means a second cancel() finds nothing left and cancels no part twice.
            parts.clear();
        }
        for (Cancellable cancellable : toCancel) {
            cancellable.cancel();
        }
    }
}
