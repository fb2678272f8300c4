package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the messages of integrations to the user, over the session's active window.
 */
public final class IntegrationErrorDialog {

    private IntegrationErrorDialog() {
    }

    /**
     * Logs the error and shows it in a dialog on the Swing event thread; a session without a
     * window only logs it.
     */
    public static void showError(ViewerSession session, String message) {
        ViewerLog.error(message);
        if (session == null || !session.isInteractive()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            ViewingFrame frame = session.getActiveMainframe();
            Window owner = frame == null ? null : frame.getOwnerWindow();
            JOptionPane.showMessageDialog(owner, message, Messages.getString("Presentation.Error.Title"),
                    JOptionPane.ERROR_MESSAGE);
        });
    }
}
