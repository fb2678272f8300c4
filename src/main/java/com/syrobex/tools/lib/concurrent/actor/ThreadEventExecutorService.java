/*
 * Backs an actor's executor with a daemon thread that takes events from a LinkedBlockingQueue and
 * passes them to the processor set by start. put never blocks: when a bounded queue is full the
 * event goes to the processor's overflowed, or is logged if start has not run. stop clears the
 * running flag and interrupts the thread, which exits at its next wait or loop check.
 */
package com.syrobex.tools.lib.concurrent.actor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Runs events on a thread of its own, from a buffer of bounded or unbounded size. With a poll
 * time-out set, the processor is told whenever no event arrived within it.
 */
public class ThreadEventExecutorService implements EventExecutorService {

    private final String name;
    private final BlockingQueue<Object> queue;
    private final EventRecorder recorder;
    private volatile EventProcessor processor;
    private volatile long pollTimeOut;
    private volatile TimeUnit pollUnit = TimeUnit.MILLISECONDS;
    private volatile int priority = Thread.NORM_PRIORITY;
    private volatile boolean running;
    private Thread thread;

    /**
     * @param capacity the buffer size; 0 or less for no bound
     */
    public ThreadEventExecutorService(String name, int capacity, EventRecorder recorder) {
        this.name = name;
        // Example: capacity 100 makes offer fail on the 101st event not yet taken; 0 or less gives
        // a queue bounded only by Integer.MAX_VALUE.
        this.queue = capacity > 0 ? new LinkedBlockingQueue<Object>(capacity) : new LinkedBlockingQueue<Object>();
        this.recorder = recorder;
    }

    public ThreadEventExecutorService setPollTimeOut(int timeOut, TimeUnit unit) {
        this.pollTimeOut = timeOut;
        this.pollUnit = unit;
        return this;
    }

    public synchronized ThreadEventExecutorService setPriority(int newPriority) {
        this.priority = newPriority;
        if (thread != null) {
            thread.setPriority(newPriority);
        }
        return this;
    }

    @Override
    public synchronized void start(EventProcessor eventProcessor) {
        // A second call, even after stop, returns here and keeps the first processor.
        if (thread != null) {
            return;
        }
        this.processor = eventProcessor;
        running = true;
        thread = new Thread(this::loop, name);
        thread.setDaemon(true);
        thread.setPriority(priority);
        thread.start();
    }

    @Override
    public void put(Object event) {
        if (!queue.offer(event)) {
            EventProcessor target = processor;
            if (target != null) {
                target.overflowed(event);
            } else {
                DebugUtilities.printWarning(name + ": event buffer full, dropping " + event);
            }
        }
    }

    /** Drops every queued event. */
    public void flush() {
        queue.clear();
    }

    @Override
    public synchronized void stop() {
        running = false;
        // Called from the loop's own thread, as from inside a handler, stop only clears the flag;
        // the loop ends after the current event.
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
        }
    }

    private void loop() {
        while (running) {
            Object event;
            try {
                // Read once per wait, so setPollTimeOut takes effect at the next wait; 0 or less
                // waits without limit through take.
                long timeOut = pollTimeOut;
                event = timeOut > 0 ? queue.poll(timeOut, pollUnit) : queue.take();
            } catch (InterruptedException e) {
                // An interrupt not caused by stop is ignored and the wait starts again.
                if (!running) {
                    return;
                }
                continue;
            }
            try {
                if (event == null) {
                    // poll returned null, meaning the time-out passed with no event. Example: 2
                    // seconds reports 2000 to timedOut.
                    processor.timedOut((int) pollUnit.toMillis(pollTimeOut));
                } else {
                    processor.process(event);
                }
            } catch (RuntimeException e) {
                if (recorder != null) {
                    recorder.recordFailure(name, event, e);
                }
                DebugUtilities.printException(name + ": failed to process " + event, e);
            }
        }
    }
}
