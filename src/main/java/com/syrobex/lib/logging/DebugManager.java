package com.syrobex.lib.logging;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide logger. The default instance writes to the console and to the viewer log file
 * {@code CViewer.log} in the temporary directory (or the file named by the system property
 * {@code syrobex.log.file}); its debug switch starts from the system property {@code syrobex.debug}.
 * It also keeps named timers whose elapsed time can be logged.
 */
public class DebugManager extends Debug {

    public static final String LOG_FILE_PROPERTY = "syrobex.log.file";
    public static final String DEBUG_PROPERTY = "syrobex.debug";
    public static final String DEFAULT_LOG_FILE_NAME = "CViewer.log";

    private static volatile DebugManager defaultManager;

    private final Map<String, Long> timers = new ConcurrentHashMap<String, Long>();

    public DebugManager(String name) {
        super(name);
    }

    /**
     * Returns the logger of this application, creating it on first use.
     */
    public static DebugManager getDefault() {
        DebugManager manager = defaultManager;
        if (manager == null) {
            synchronized (DebugManager.class) {
                manager = defaultManager;
                if (manager == null) {
                    manager = createDefault();
                    defaultManager = manager;
                }
            }
        }
        return manager;
    }

    /**
     * Returns the logger shared by all libraries of the process, which is the default one.
     */
    public static Debug getGlobalDefault() {
        return getDefault();
    }

    /**
     * Replaces the default logger.
     */
    public static synchronized void setDefault(DebugManager manager) {
        defaultManager = manager;
    }

    /**
     * Starts (or restarts) the named timer and logs the message.
     */
    public void startTimer(String timerName, String message) {
        timers.put(timerName, Long.valueOf(System.nanoTime()));
        printTrace(timerName + ": " + message);
    }

    /**
     * Logs the message with the time elapsed since the named timer was started.
     */
    public void printElapsedTime(String timerName, String message) {
        Long start = timers.get(timerName);
        if (start == null) {
            printTrace(timerName + ": " + message + " (timer not started)");
        } else {
            long millis = (System.nanoTime() - start.longValue()) / 1000000L;
            printTrace(timerName + ": " + message + " after " + millis + " ms");
        }
    }

    private static DebugManager createDefault() {
        DebugManager manager = new DebugManager("default");
        manager.setDebugOn(Boolean.getBoolean(DEBUG_PROPERTY));
        String fileName = System.getProperty(LOG_FILE_PROPERTY);
        File file = fileName != null && !fileName.isEmpty() ? new File(fileName)
                : new File(System.getProperty("java.io.tmpdir"), DEFAULT_LOG_FILE_NAME);
        try {
            manager.setLogFile(file);
        } catch (IOException e) {
            manager.printWarning("Cannot open log file " + file + ": " + e.getMessage());
        }
        return manager;
    }
}
