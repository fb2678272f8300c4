/*
 * Callback for an asynchronous save of a session's preferences: success writes a trace with the
 * stopwatch's elapsed time, and failure logs the exception with the session; neither path
 * rethrows.
 */
package Viewer.Session;

import TimeUtilities.StopWatch;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Reports the result and the duration of a periodic save of a session's user preferences.
 */
public class AutoFlushResultHandler extends CallAdapter<Void> {

    private final ViewerSession session;
    private final StopWatch stopWatch;

    public AutoFlushResultHandler(ViewerSession session, StopWatch stopWatch) {
        this.session = session;
        this.stopWatch = stopWatch;
    }

    @Override
    public void handleSuccess(Void result) {
        // The stopwatch is read only here, when success is reported, so the logged time runs up to
        // that moment; failures log no duration.
        DebugUtilities.printTrace("User preferences of " + session + " saved in " + stopWatch.getElapsedTime() + " ms");
    }

    @Override
    public void handleException(Exception error) {
        DebugUtilities.printException("Unable to save the user preferences of " + session, error);
    }
}
