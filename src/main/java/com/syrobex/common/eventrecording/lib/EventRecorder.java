package com.syrobex.common.eventrecording.lib;

/**
 * Records what happens to actors and other event consumers: events received and failures.
 */
public interface EventRecorder {

    /**
     * Records that the named source received or handled the given event.
     */
    void recordEvent(String source, Object event);

    /**
     * Records that the named source failed while handling an event.
     */
    void recordFailure(String source, Object event, Throwable failure);
}
