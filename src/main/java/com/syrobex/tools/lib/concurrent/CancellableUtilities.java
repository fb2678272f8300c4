package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for {@link Cancellable}s.
 */
public final class CancellableUtilities {

    private CancellableUtilities() {
    }

    /**
     * A cancellable cancelling every element the given list holds at the time of the cancel (the
     * list may still be filled after this call).
     */
    public static Cancellable createComposite(final List<? extends Cancellable> cancellables) {
        return () -> {
            List<Cancellable> snapshot;
            synchronized (cancellables) {
                snapshot = new ArrayList<Cancellable>(cancellables);
            }
            for (Cancellable cancellable : snapshot) {
                cancellable.cancel();
            }
        };
    }
}
