package com.syrobex.tools.lib.backgroundthread;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.ThreadFactories;

/**
 * Runs tasks later on one low-priority background thread, in order of their time. The listener
 * is told when a task starts, ends and fails.
 */
public class BackgroundTaskScheduler {

    /**
     * Told about the tasks the scheduler runs.
     */
    public interface Listener {

        void taskStarted(Runnable task);

        void taskFinished(Runnable task);

        void taskFailed(Runnable task, Throwable error);
    }

    private final ScheduledThreadPoolExecutor executor;
    private final Listener listener;

    public BackgroundTaskScheduler(String name, Listener listener) {
        this.listener = listener;
        this.executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = ThreadFactories.createNamedThreadFactory(name).newThread(runnable);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });
    }

    /**
     * Runs the task once after the delay in milliseconds.
     */
    public void schedule(final Runnable task, long delayMillis) {
        executor.schedule(() -> {
            listener.taskStarted(task);
            try {
                task.run();
                listener.taskFinished(task);
            } catch (RuntimeException | Error e) {
                DebugUtilities.printException("Background task failed: " + task, e);
                listener.taskFailed(task, e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /** Drops the tasks not yet started and ends the thread. */
    public void shutdown() {
        executor.shutdownNow();
    }
}
