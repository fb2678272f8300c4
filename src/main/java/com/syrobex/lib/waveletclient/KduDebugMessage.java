package com.syrobex.lib.waveletclient;

import com.syrobex.lib.logging.DebugManager;

/**
 * Routes the messages of the wavelet decoder to the application log. The native decoder is a
 * host library not present here; its messages would arrive through {@link #report}.
 */
public final class KduDebugMessage {
    private static volatile DebugManager logger;

    private KduDebugMessage() {
    }

    public static void initializeErrorHandling(DebugManager applicationLogger) {
        logger = applicationLogger;
    }

    /** Logs a decoder message, errors as errors and the rest as debug output. */
    public static void report(String message, boolean error) {
        DebugManager target = logger;
        if (target == null) {
            return;
        }
        if (error) {
            target.printError("Wavelet decoder: " + message);
        } else {
            target.printDebug("Wavelet decoder: " + message);
        }
    }
}
