package Viewer.Util;

/**
 * Writes trace lines to the viewer's log ({@link ViewerLog}).
 */
public final class TraceLogger {

    private TraceLogger() {
    }

    public static void trace(String message) {
        ViewerLog.trace(message);
    }
}
