package com.syrobex.tools.lib.concurrent.actor;

import com.syrobex.common.eventrecording.lib.EventRecorder;

/**
 * Factories of {@link EventExecutorService}s.
 */
public final class EventExecutorServices {

    private EventExecutorServices() {
    }

    /**
     * A thread of its own with an unbounded buffer, recording failures to the recorder.
     */
    public static EventExecutorService asActiveMethod(String name, EventRecorder recorder) {
        return new ThreadEventExecutorService(name, 0, recorder);
    }

    /**
     * A thread of its own whose buffer holds at most the given number of events.
     */
    public static EventExecutorService asActiveStateMachine(String name, int bufferSize) {
        return new ThreadEventExecutorService(name, bufferSize, null);
    }
}
