package Viewer.Util;

/**
 * Traces the steps of loading studies into a frame in the viewer's log.
 */
public final class LoadTrace {

    private LoadTrace() {
    }

    public static void log(String step) {
        ViewerLog.trace("LoadTrace: " + step);
    }
}
