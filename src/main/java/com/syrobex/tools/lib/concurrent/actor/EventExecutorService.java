package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the events of one actor, one at a time and in order, on the thread the service stands for.
 */
public interface EventExecutorService {

    /**
     * What the service does with the events it runs.
     */
    interface EventProcessor {

        void process(Object event);

        /** No event arrived within the poll time-out (in milliseconds). */
        void timedOut(int timeOutMillis);

        /** The event did not fit in the full buffer. */
        void overflowed(Object event);
    }

    void start(EventProcessor processor);

    /** Queues an event. */
    void put(Object event);

    void stop();

    /**
     * Marks the method (taking the time-out in milliseconds as an int) run by an actor's
     * executor when no event arrived within its poll time-out.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface TimeOutHandler {
    }

    /**
     * Marks the method (taking the event) run by an actor's executor when an event does not
     * fit in its full buffer.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface EventBufferOverflowHandler {
    }
}
