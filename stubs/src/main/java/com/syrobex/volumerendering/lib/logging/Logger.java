/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.logging;

import com.syrobex.lib.logging.DebugEventRecorder;

/**
 * Logger of the volume-rendering client library: messages go to the recorder it is given.
 */
public class Logger {
    private static volatile Logger globalLogger;

    private final DebugEventRecorder recorder;

    public Logger(DebugEventRecorder recorder) {
        this.recorder = recorder;
    }

    public static void setGlobalLogger(Logger logger) {
        globalLogger = logger;
    }
}
