/*
 * Forwards each static call to the same-level method of ViewerLog; the class keeps no state, and
 * its private constructor means it cannot be instantiated.
 */
package Viewer.Util;

/**
 * Short static logging calls, written to the viewer's log ({@link ViewerLog}).
 */
public final class Log {

    private Log() {
    }

    public static void trace(String message) {
        ViewerLog.trace(message);
    }

    public static void debug(String message) {
        ViewerLog.debug(message);
    }

    /**
     * ViewerLog.info writes through printTrace, so messages logged here appear at trace level.
     */
    public static void info(String message) {
        ViewerLog.info(message);
    }

    public static void warn(String message) {
        ViewerLog.warn(message);
    }

    public static void error(String message, Throwable t) {
        ViewerLog.error(message, t);
    }
}
