package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

/**
 * Start-up logging helpers that write to the viewer's log ({@link ViewerLog}).
 */
public final class ViewerLogger {

    private ViewerLogger() {
    }

    public static DebugManager getLogger() {
        return ViewerLog.getLogger();
    }

    public static void logInfo(String message) {
        ViewerLog.info(message);
    }

    public static void logWarning(String message) {
        ViewerLog.warn(message);
    }

    public static void logException(String message, Throwable t) {
        ViewerLog.error(message, t);
    }
}
