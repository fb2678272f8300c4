package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factories for the application's pools: daemon threads with readable names.
 */
public final class ThreadFactories {

    private ThreadFactories() {
    }

    /**
     * Threads named "name-N" (daemon).
     */
    public static ThreadFactory createNamedThreadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * Daemon threads whose context class loader is the loader of the application classes, so
     * that code looking up resources or services through it works on pooled threads too.
     */
    public static ThreadFactory createThreadFactoryClassLoaderCompliant() {
        final ClassLoader loader = ThreadFactories.class.getClassLoader();
        final ThreadFactory named = createNamedThreadFactory("ThreadCache");
        return runnable -> {
            Thread thread = named.newThread(runnable);
            thread.setContextClassLoader(loader);
            return thread;
        };
    }
}
