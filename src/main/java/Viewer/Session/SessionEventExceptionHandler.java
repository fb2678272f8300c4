package Viewer.Session;

import GuiUtilities.Event.ExceptionHandler;

import MelvaVo.SessionMessageLog;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Handles what a listener of the session's events throws: the failure is logged and added to
 * the session's message log, and the other listeners still get the event.
 */
public class SessionEventExceptionHandler implements ExceptionHandler {

    private final ViewerSession session;

    public SessionEventExceptionHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public void handleException(Throwable throwable) {
        DebugUtilities.printException("A session event listener failed: " + session, throwable);
        SessionMessageLog.getInstance().addMessage(session, "Internal error while handling an event: " + throwable);
    }
}
