package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

/**
 * The viewer's log: a static front to the default {@link DebugManager}, with one method per level.
 * Debug messages are written only while debugging is turned on.
 */
public final class ViewerLog {

    private ViewerLog() {
    }

    /** The logger the viewer writes to. */
    public static DebugManager getLogger() {
        return DebugManager.getDefault();
    }

    /** Same as {@link #getLogger()}. */
    public static DebugManager getInstance() {
        return getLogger();
    }

    public static void setDebugEnabled(boolean enabled) {
        getLogger().setDebugOn(enabled);
    }

    public static void debug(String message) {
        getLogger().printDebug(message);
    }

    public static void trace(String message) {
        getLogger().printTrace(message);
    }

    public static void info(String message) {
        getLogger().printTrace(message);
    }

    public static void log(String message) {
        info(message);
    }

    public static void logInfo(String message) {
        info(message);
    }

    public static void status(String message) {
        info(message);
    }

    public static void notice(String message) {
        info(message);
    }

    public static void warn(String message) {
        getLogger().printWarning(message);
    }

    public static void warn(String message, Throwable t) {
        getLogger().printException(message, t);
    }

    public static void warning(String message) {
        warn(message);
    }

    public static void logWarning(String message) {
        warn(message);
    }

    public static void error(String message) {
        getLogger().printError(message);
    }

    public static void error(String message, Throwable t) {
        getLogger().printException(message, t);
    }

    public static void logError(String message, Throwable t) {
        error(message, t);
    }
}
