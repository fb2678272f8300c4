package com.syrobex.viewer.integration.bidirectional;

import GuiUtilities.IdleTracker.UserIdleTracker.InputEventProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports to an idle tracker the user activity told by the partner program.
 */
public class ActivityInputEventProvider implements InputEventProvider {
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addActivityListener(Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void removeActivityListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the user was active. */
    public void notifyActivity() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
