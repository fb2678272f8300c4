/*
 * Runs work handed in by execute on one daemon thread, in arrival order, through an unbounded
 * queue. The thread starts in the constructor and loops until interrupted; a RuntimeException from
 * one piece of work is logged and the loop goes on.
 */
package com.syrobex.tools.lib.concurrent.actor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * One thread shared by several actors: the work they hand it runs in order on that thread.
 */
public class SharedEventExecutorThread implements Executor {

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final Thread thread;

    public SharedEventExecutorThread(String name) {
        thread = new Thread(this::loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void execute(Runnable work) {
        queue.add(work);
    }

    private void loop() {
        while (true) {
            Runnable work;
            try {
                work = queue.take();
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread; work added afterwards stays queued
                // and never runs.
                return;
            }
            try {
                work.run();
            } catch (RuntimeException e) {
                DebugUtilities.printException(thread.getName() + ": work failed", e);
            }
        }
    }
}
