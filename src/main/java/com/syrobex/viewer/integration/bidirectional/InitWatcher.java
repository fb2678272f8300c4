package com.syrobex.viewer.integration.bidirectional;

import Viewer.Event.IVInitializationStatusEvent;
import Viewer.Event.ViewerInitializationEvent;

import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

/**
 * Watches the viewer's start-up: when started it announces the start; when no start-up status
 * arrives within the time limit it reports an empty status (taken as a failure).
 */
public class InitWatcher {
    private final long timeoutMillis;
    private final Consumer<Optional<IVInitializationStatusEvent>> statusConsumer;
    private final Runnable onStart;
    private volatile boolean complete;
    private Timer timer;

    public InitWatcher(long timeoutMillis, Consumer<Optional<IVInitializationStatusEvent>> statusConsumer,
            Runnable onStart) {
        this.timeoutMillis = timeoutMillis;
        this.statusConsumer = statusConsumer;
        this.onStart = onStart;
    }

    /** Announces the start and begins the time limit. */
    public synchronized void start() {
        onStart.run();
        if (timer == null && !complete) {
            timer = new Timer("InitWatcher", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timedOut();
                }
            }, timeoutMillis);
        }
    }

    private void timedOut() {
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
        }
        statusConsumer.accept(Optional.empty());
    }

    /**
     * Takes the start-up status: the watch is over, and the status to publish is given back.
     */
    public IVInitializationStatusEvent onIVInitializationStatus(ViewerInitializationEvent event) {
        synchronized (this) {
            complete = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        if (event instanceof IVInitializationStatusEvent) {
            return (IVInitializationStatusEvent) event;
        }
        return event.isSuccessful() ? IVInitializationStatusEvent.completed(null) : IVInitializationStatusEvent.failed();
    }

    public boolean isComplete() {
        return complete;
    }
}
