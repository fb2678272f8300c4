/*
 * Limits how many tasks run at once on a backing executor by counting running tasks under the
 * instance monitor and queuing the rest first-in first-out. Each started task is wrapped so that,
 * when it ends or its submission fails, next() gives its slot to the oldest waiting task or frees
 * it. The backing executor is chosen at every start, so a null one means whatever the thread cache
 * returns at that moment.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An executor running at most a fixed number of tasks at once on an underlying executor (the
 * shared {@link ThreadCache} unless given); further tasks wait in order.
 */
public class BoundedExecutor implements Executor {

    private final int bound;
    private final Executor underlying;
    private final Queue<Runnable> waiting = new ArrayDeque<Runnable>();
    /**
     * Slots in use, from 0 to bound; a slot passes straight from a finished task to a queued one
     * without being decremented.
     */
    private int running;

    public BoundedExecutor(int bound) {
        this(bound, null);
    }

    public BoundedExecutor(int bound, Executor underlying) {
        // With a bound of 0, running >= bound would always hold and every task would wait forever.
        if (bound < 1) {
            throw new IllegalArgumentException("bound must be at least 1: " + bound);
        }
        this.bound = bound;
        this.underlying = underlying;
    }

    /**
     * An executor service with at most the given number of threads, which end when idle.
     */
    public static ExecutorService createExecutorService(int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), ThreadFactories.createNamedThreadFactory("BoundedExecutor"));
        // Core threads also end after 30 idle seconds, so an unused service keeps no threads
        // alive.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    @Override
    public void execute(Runnable task) {
        synchronized (this) {
            // With bound 2 and two tasks running, a third is queued and starts only when one of
            // them calls next().
            if (running >= bound) {
                waiting.add(task);
                return;
            }
            running++;
        }
        // Started outside the lock, so the backing executor's execute never runs under this
        // monitor.
        start(task);
    }

    private void start(final Runnable task) {
        Executor target = underlying != null ? underlying : ThreadCache.getUnderlyingThreadCache();
        try {
            target.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In a finally block so a task that throws still frees or hands on its slot.
                    next();
                }
            });
        } catch (RuntimeException e) {
            // The slot is passed on so it is not held by a task that never ran; the exception then
            // reaches whoever called start.
            next();
            throw e;
        }
    }

    private void next() {
        Runnable task;
        synchronized (this) {
            task = waiting.poll();
            if (task == null) {
                // The count drops only when nothing waits; otherwise the polled task inherits the
                // slot.
                running--;
                return;
            }
        }
        start(task);
    }
}
