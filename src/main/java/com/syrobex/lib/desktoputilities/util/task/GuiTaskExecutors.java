package com.syrobex.lib.desktoputilities.util.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

/**
 * Executors for tasks started from the user interface.
 */
public final class GuiTaskExecutors {
    private static final AtomicInteger THREADS = new AtomicInteger();
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "GUI background task " + THREADS.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private GuiTaskExecutors() {
    }

    /**
     * @return an executor that runs a task's work on a background thread and its result handlers
     *         on the event dispatch thread
     */
    public static EdtBackgroundTaskExecutor newEDTBackgroundTaskExecutor() {
        return new EdtBackgroundTaskExecutor();
    }

    /**
     * Runs work in the background; {@link #getCallbackExecutor()} runs result handlers on the event
     * dispatch thread.
     */
    public static final class EdtBackgroundTaskExecutor implements Executor {

        @Override
        public void execute(Runnable work) {
            BACKGROUND.execute(work);
        }

        public Executor getCallbackExecutor() {
            return SwingUtilities::invokeLater;
        }
    }
}
