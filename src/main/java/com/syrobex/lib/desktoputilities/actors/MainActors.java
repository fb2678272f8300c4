package com.syrobex.lib.desktoputilities.actors;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.tools.lib.concurrent.actor.SharedEventExecutorThread;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program-wide actor infrastructure: the system event bus, the shared thread actors run their
 * events on, and the recorder of what actors receive. {@link #start(String)} sets them up under the
 * program's name; each is also made on first use.
 */
public final class MainActors {
    private static String applicationName = "application";
    private static EventBus systemEventBus;
    private static SharedEventExecutorThread sharedExecutorThread;
    private static EventRecorder eventRecorder;

    private MainActors() {
    }

    public static synchronized void start(String name) {
        applicationName = name;
        getSystemEventBus();
        getDefaultSharedExecutorThread();
        getDefaultEventRecorder();
    }

    public static synchronized EventBus getSystemEventBus() {
        if (systemEventBus == null) {
            systemEventBus = new EventBus();
        }
        return systemEventBus;
    }

    public static synchronized SharedEventExecutorThread getDefaultSharedExecutorThread() {
        if (sharedExecutorThread == null) {
            sharedExecutorThread = new SharedEventExecutorThread(applicationName + " shared actor thread");
        }
        return sharedExecutorThread;
    }

    public static synchronized EventRecorder getDefaultEventRecorder() {
        if (eventRecorder == null) {
            eventRecorder = new LoggingEventRecorder(Logger.getLogger(applicationName + ".actors"));
        }
        return eventRecorder;
    }

    /**
     * Records actor events to a logger: events at fine level, failures as warnings.
     */
    private static final class LoggingEventRecorder implements EventRecorder {
        private final Logger logger;

        LoggingEventRecorder(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void recordEvent(String source, Object event) {
            logger.fine(source + " <- " + event);
        }

        @Override
        public void recordFailure(String source, Object event, Throwable failure) {
            logger.log(Level.WARNING, source + " failed on " + event, failure);
        }
    }
}
