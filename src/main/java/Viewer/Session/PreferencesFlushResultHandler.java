/*
 * Callback for an asynchronous flush of a session's preferences to the server: success and failure
 * are each only logged with the session's string form, so a failed flush is reported here but
 * neither retried nor rethrown.
 */
package Viewer.Session;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Reports the result of writing a session's user preferences to the server.
 */
public class PreferencesFlushResultHandler extends CallAdapter<Void> {

    private final ViewerSession session;

    public PreferencesFlushResultHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void handleSuccess(Void result) {
        DebugUtilities.printTrace("User preferences flushed for " + session);
    }

    @Override
    public void handleException(Exception error) {
        DebugUtilities.printException("Unable to flush the user preferences of " + session, error);
    }
}
