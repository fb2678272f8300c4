package Viewer.Launch3rdParty;

import MelvaVo.IntegrationErrorDialog;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;

import javax.swing.SwingUtilities;

/**
 * Tells the user that a third-party program could not be started.
 */
public final class LaunchFailureReporter {

    private LaunchFailureReporter() {
    }

    /**
     * Logs the failure and shows it on the session's active window, or in a message of its own
     * while the session has no window yet (a launch made at login).
     */
    public static void reportLaunchFailure(ViewerSession session, String program, Throwable failure) {
        String message = "Could not start " + program + ": " + failure.getMessage();
        DebugUtilities.printError(message, failure);
        ViewingFrame frame = session == null ? null : session.getActiveMainframe();
        if (frame != null) {
            SwingUtilities.invokeLater(() -> frame.showError(message, program));
        } else {
            IntegrationErrorDialog.showError(session, message);
        }
    }
}
