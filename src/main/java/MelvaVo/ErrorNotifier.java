package MelvaVo;

import Notification.NotificationSeverity;
import Notification.NotificationType;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.awt.EventQueue;

/**
 * Passes errors met while a session runs to the user: each message goes into the
 * {@link SessionMessageLog} and, unless added silently, the session's error dialog shows it.
 * Errors reported with a severity also go to the server's notifier.
 */
public final class ErrorNotifier {
    private static final ErrorNotifier INSTANCE = new ErrorNotifier();

    private ErrorNotifier() {
    }

    public static ErrorNotifier getInstance() {
        return INSTANCE;
    }

    /** Logs the message and shows it in the session's error dialog. */
    public void showError(ViewerSession session, String message) {
        addErrorSilently(session, message);
        show(session);
    }

    public void addError(ViewerSession session, String message) {
        showError(session, message);
    }

    public void report(ViewerSession session, String message) {
        showError(session, message);
    }

    public void notify(ViewerSession session, String message) {
        showError(session, message);
    }

    public void reportError(ViewerSession session, String message) {
        showError(session, message);
    }

    /** Logs the message without showing it; it shows with the next error shown. */
    public void addErrorSilently(ViewerSession session, String message) {
        ViewerLog.warn(message);
        SessionMessageLog.getInstance().addMessage(session, message);
    }

    /** Shows the message and sends the detail to the server's notifier. */
    public void reportError(ViewerSession session, String message, String detail, NotificationSeverity severity,
            NotificationType type, String code) {
        showError(session, message);
        session.getNotifier().notify(detail, severity, type, code);
    }

    /** Shows the short description and sends the description with the exception to the notifier. */
    public void notifyInternalError(ViewerSession session, String shortDescription, String description, Throwable error,
            NotificationSeverity severity, NotificationType type, String code) {
        showError(session, shortDescription);
        session.getNotifier().notify(description + (error == null ? "" : ": " + error), severity, type, code);
    }

    private static void show(ViewerSession session) {
        if (session == null) {
            return;
        }
        if (EventQueue.isDispatchThread()) {
            session.showErrorDialog();
        } else {
            EventQueue.invokeLater(session::showErrorDialog);
        }
    }
}
