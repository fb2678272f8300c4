// Stand-in for the embedded Chromium browser library's logger settings.
package com.teamdev.jxbrowser.logging;

/**
 * Sets the level of the library's own log.
 */
public final class Logger {
    private static volatile Level sLevel = Level.INFO;

    private Logger() {
    }

    public static void level(Level level) {
        sLevel = level;
    }
}
