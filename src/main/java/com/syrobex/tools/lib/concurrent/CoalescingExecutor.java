package com.syrobex.tools.lib.concurrent;

import java.awt.EventQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs only the last of the tasks submitted within a delay: the first submission starts the
 * delay, later ones replace the task, and when the delay is over the latest task runs on the
 * target executor.
 */
public class CoalescingExecutor implements Executor {

    /** Runs tasks on the Swing event thread. */
    public static final Executor EVENT_QUEUE_EXECUTOR = EventQueue::invokeLater;

    private final Executor target;
    private final long delayMillis;
    private final ScheduledExecutorService timer;
    private Runnable pending;

    public CoalescingExecutor(Executor target, long delayMillis, String name) {
        this.target = target;
        this.delayMillis = delayMillis;
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1,
                ThreadFactories.createNamedThreadFactory(name));
        scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        this.timer = scheduler;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            boolean scheduled = pending != null;
            pending = task;
            if (scheduled) {
                return;
            }
        }
        timer.schedule(this::runPending, delayMillis, TimeUnit.MILLISECONDS);
    }

    private void runPending() {
        Runnable task;
        synchronized (this) {
            task = pending;
            pending = null;
        }
        if (task != null) {
            target.execute(task);
        }
    }

    /** Drops the waiting task and stops the timer thread. */
    public void shutdown() {
        synchronized (this) {
            pending = null;
        }
        timer.shutdownNow();
    }
}
