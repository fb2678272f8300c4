package com.syrobex.lib.logging;

import com.syrobex.common.eventrecording.lib.EventRecorder;

/**
 * An {@link EventRecorder} writing events as debug lines and failures as exceptions to a log.
 */
public final class DebugEventRecorder implements EventRecorder {

    private final Log log;

    private DebugEventRecorder(Log log) {
        this.log = log;
    }

    public static DebugEventRecorder create(Log log) {
        return new DebugEventRecorder(log);
    }

    @Override
    public void recordEvent(String source, Object event) {
        log.printDebug(source + " <- " + event);
    }

    @Override
    public void recordFailure(String source, Object event, Throwable failure) {
        log.printException(source + " failed on " + event, failure);
    }
}
