package MelvaVo;

import Viewer.Util.ViewerLog;

/**
 * The log of the PET/CT fusion launch; lines carry a common prefix.
 */
final class FusionLog {
    private static final String PREFIX = "PET/CT fusion: ";

    private FusionLog() {
    }

    static void log(String message) {
        ViewerLog.info(PREFIX + message);
    }

    static void logError(String message, Throwable cause) {
        ViewerLog.error(PREFIX + message, cause);
    }
}
