package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The application's shared pool of threads for background work. It is set once at start-up;
 * if nothing set it, a default pool is made on first use.
 */
public final class ThreadCache {

    private static ExecutorService threadCache;

    private ThreadCache() {
    }

    /**
     * A pool creating threads on demand and keeping idle ones for a minute.
     */
    public static ExecutorService createDefaultConfigurationThreadCache(ThreadFactory threadFactory) {
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), threadFactory);
    }

    /**
     * Sets the shared pool.
     */
    public static synchronized void initializeThreadPool(ExecutorService executor) {
        threadCache = executor;
    }

    public static synchronized ExecutorService getUnderlyingThreadCache() {
        if (threadCache == null) {
            threadCache = createDefaultConfigurationThreadCache(
                    ThreadFactories.createThreadFactoryClassLoaderCompliant());
        }
        return threadCache;
    }
}
