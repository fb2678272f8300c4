package Viewer.Util;

/**
 * The first set-up of the process: any exception that escapes a thread is written to the
 * viewer's log instead of being lost.
 */
public final class SystemInitializer {

    private SystemInitializer() {
    }

    public static void initialize() {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                ViewerLog.error("Uncaught exception in thread " + thread.getName(), throwable));
    }
}
