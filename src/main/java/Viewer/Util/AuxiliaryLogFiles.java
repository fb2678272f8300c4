package Viewer.Util;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The logs of the helper programs the viewer starts (documentation launcher, integrations), kept
 * in the {@value #DIRECTORY_NAME} folder of the viewer's temp directory.
 */
public final class AuxiliaryLogFiles {

    public static final String DIRECTORY_NAME = "logs";

    /** How many auxiliary logs are gathered at most. */
    static final int MAX_GATHERED = 10;

    /** Auxiliary logs older than this are deleted. */
    static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(30);

    private static final String LOG_PATTERN = ".+\\.log$";

    private AuxiliaryLogFiles() {
    }

    /** The newest auxiliary logs under the given temp directory. */
    public static List<File> getLogFiles(String tempDir) {
        return LogFileMatcher.inDirectory(new File(tempDir, DIRECTORY_NAME), LOG_PATTERN).findFiles(MAX_GATHERED);
    }

    /** Deletes the auxiliary logs older than the retention period. */
    public static void maintainLogs() {
        File directory = new File(System.getProperty("java.io.tmpdir"), DIRECTORY_NAME);
        long oldest = System.currentTimeMillis() - MAX_AGE_MILLIS;
        for (File file : LogFileMatcher.inDirectory(directory, LOG_PATTERN).findFiles(Integer.MAX_VALUE)) {
            if (file.lastModified() < oldest && !file.delete()) {
                ViewerLog.warn("Unable to delete old auxiliary log " + file);
            }
        }
    }
}
