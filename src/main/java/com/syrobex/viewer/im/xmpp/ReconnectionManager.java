/*
 * Schedules calls to ChatConnection.reconnect() on its own single-threaded scheduler with a
 * growing back-off, and gives up after a fixed number of attempts until resetRetryCount is called.
 * Each scheduleReconnect replaces any attempt still pending. stop() cancels it and shuts the
 * scheduler down for good. All public methods are synchronized, so the counter, the pending future
 * and the stopped flag change together.
 */
package com.syrobex.viewer.im.xmpp;

import Viewer.Util.ViewerLog;

import com.syrobex.tools.lib.concurrent.ThreadFactories;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ReconnectionManager {
    private static final int MAX_RETRIES = 10;
    private static final int MEDIUM_RETRY_DELAY = 60;
    private static final int LONG_RETRY_DELAY = 300;
    private static final int SHORT_RETRY_DELAY = 10;
    private final ChatConnection chat;
    private final ScheduledThreadPoolExecutor executor;
    private ScheduledFuture<?> pendingAttempt;
    private int retryCount = 0;
    private boolean stopped;

    ReconnectionManager(ChatConnection connection) {
        this.chat = connection;
        executor = createExecutor("Chat Reconnection Manager");
    }

    private static ScheduledThreadPoolExecutor createExecutor(String name) {
        ThreadFactory threadFactory = ThreadFactories.createNamedThreadFactory(name);
        return new ScheduledThreadPoolExecutor(1, threadFactory);
    }

    public synchronized void resetRetryCount() {
        this.retryCount = 0;
    }

    public synchronized void scheduleReconnect() {
        if (stopped) {
            return;
        }

        // retryCount counts the attempts already scheduled. With MAX_RETRIES at 10, eleven
        // attempts (counts 0 through 10) are scheduled before this refuses.
        if (retryCount > MAX_RETRIES) {
            ViewerLog.info("Chat Reconnection Manager: reached the maximum number of retries. Won't try reconnecting.");
            return;
        }

        if (pendingAttempt != null) {
            // At most one attempt is pending at a time; purge removes the cancelled entry from the
            // executor's queue.
            pendingAttempt.cancel(false);
            executor.purge();
        }

        this.pendingAttempt = scheduleNextAttempt();
    }

    public synchronized void stop() {
        stopped = true;

        if (pendingAttempt != null) {
            pendingAttempt.cancel(true);
        }

        // The stopped flag keeps scheduleReconnect from submitting to this shut-down executor
        // later.
        executor.shutdownNow();
    }

    private ScheduledFuture<?> scheduleNextAttempt() {
        int retryDelay = retryDelay(retryCount++);
        ViewerLog.info("Chat Reconnection Manager: scheduling next connection to run in " + retryDelay
                + " seconds. Retry count: [" + retryCount + "]");
        return this.executor.schedule(() -> chat.reconnect(), retryDelay, TimeUnit.SECONDS);
    }

    /**
     * Example: attempts 0 to 10 wait 0 s, then 10 s five times, 60 s four times, and 300 s once.
     */
    private static int retryDelay(int retryAttempt) {
        if (retryAttempt == 0) {
            // try reconnecting immediately
            return 0;
        } else if (retryAttempt <= 5) {
            return SHORT_RETRY_DELAY; // try reconnecting every 10 seconds
        } else if (retryAttempt <= 9) {
            return MEDIUM_RETRY_DELAY; // try reconnecting every minute
        } else {
            return LONG_RETRY_DELAY; // try reconnecting every 5 minutes, up to MAX_RETRIES...
        }
    }
}
