/*
 * Keeps Runnable listeners and runs each one on fireChanged, and subscribe returns a handle whose
 * cancel removes that listener again.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the subscribed thumbnail providers that their series' images changed (a load ended).
 */
public class ThumbnailChangeNotifier {

    /**
     * Copy-on-write, so a listener may subscribe or cancel while fireChanged loops, and the loop
     * sees the list as it stood when it began.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public Cancellable subscribe(final Runnable listener) {
        listeners.add(listener);
        return new Cancellable() {
            @Override
            public void cancel() {
                listeners.remove(listener);
            }
        };
    }

    public void fireChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
