// Stand-in for the embedded Chromium browser library's logger settings. The library's log is the
// java.util.logging logger named NAME; the level set here is that logger's level.
package com.teamdev.jxbrowser.logging;

import java.util.logging.LogRecord;

/**
 * Sets the level of the library's own log.
 */
public final class Logger {
    /** Name of the java.util.logging logger the library writes to. */
    public static final String NAME = "com.teamdev.jxbrowser";

    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(NAME);

    private Logger() {
    }

    public static void level(Level level) {
        LOG.setLevel(toJulLevel(level));
    }

    /**
     * Writes a record of the library to its log, when the level set lets it through.
     */
    public static void log(LogRecord record) {
        LOG.log(record);
    }

    private static java.util.logging.Level toJulLevel(Level level) {
        switch (level) {
            case ALL:
                return java.util.logging.Level.ALL;
            case DEBUG:
                return java.util.logging.Level.FINE;
            case INFO:
                return java.util.logging.Level.INFO;
            case WARNING:
                return java.util.logging.Level.WARNING;
            case ERROR:
                return java.util.logging.Level.SEVERE;
            default:
                return java.util.logging.Level.OFF;
        }
    }
}
