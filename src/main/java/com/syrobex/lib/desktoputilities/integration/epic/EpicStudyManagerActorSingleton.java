/*
 * Hands out peer-review study managers that all share one daemon event thread and one folder
 * watcher, which polls every 500 ms. Both are created on the first call and reused after that; the
 * synchronized factory keeps two first calls running at once from creating two of each.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.lib.desktoputilities.util.FileDropWatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the Epic study managers, which share one event thread and one folder watcher.
 */
public final class EpicStudyManagerActorSingleton {
    private static final long POLL_MILLIS = 500L;
    private static ExecutorService executor;
    private static FileDropWatcher watcher;

    private EpicStudyManagerActorSingleton() {
    }

    public static synchronized EpicPeerReviewStudyManager createDefaultEpicPeerReviewStudyManager() {
        // The executor and the watcher are always set together, so testing one tells whether both
        // exist.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "Epic study manager");
                // A daemon thread does not keep the JVM running at exit, even with Epic events
                // still queued.
                thread.setDaemon(true);
                return thread;
            });
            watcher = new FileDropWatcher(POLL_MILLIS);
        }
        return new EpicPeerReviewStudyManager(executor, watcher);
    }
}
