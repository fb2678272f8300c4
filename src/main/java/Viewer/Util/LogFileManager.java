package Viewer.Util;

/**
 * Looks after the application's log files at start-up.
 */
public final class LogFileManager {

    private LogFileManager() {
    }

    /** Rotates the known logs and removes old copies, in the background. */
    public static void rotateAndCleanLogs() {
        ViewerLogFileUtils.rotateAndCleanLogs();
    }
}
