/*
 * start creates the one-thread executor only once and records the thread it builds, so isOnThread
 * can tell a caller whether it already runs there; stop shuts the executor down, after which
 * submit throws while submitDelayed drops its task silently.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.tools.lib.concurrent.ThreadFactories;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The single thread on which a chat connection does all its network work, in submission order.
 */
class TaskRunner {
    private final ThreadFactory namedFactory = ThreadFactories.createNamedThreadFactory("Chat Connection");
    /**
     * volatile because isOnThread reads it without the lock.
     */
    private volatile Thread thread;
    private ScheduledThreadPoolExecutor executor;

    synchronized void start() {
        // The executor stays non-null after stop, so a stopped runner cannot be started again.
        if (executor != null) {
            return;
        }
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread t = namedFactory.newThread(runnable);
            // Daemon, so a live connection thread does not keep the JVM from exiting.
            t.setDaemon(true);
            thread = t;
            return t;
        });
    }

    synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
        }
    }

    synchronized void submit(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            throw new IllegalStateException("Chat connection thread is not running");
        }
        executor.execute(task);
    }

    synchronized void submitDelayed(Runnable task, long delayMs) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    boolean isOnThread() {
        return Thread.currentThread() == thread;
    }
}
