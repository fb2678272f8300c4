package Viewer.Handler;

import Viewer.Util.ViewerLog;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Shows a warning in a dialog that does not block the viewer, at a given place on the screen.
 */
public final class WarningDialogHandler {

    private WarningDialogHandler() {
    }

    /**
     * Shows the warning; the feedback context names, in the log, the kind of warning shown.
     */
    public static void showWarning(String title, String message, Point location, Component owner, String feedbackContext) {
        ViewerLog.info("Warning shown (" + feedbackContext + "): " + title);
        JOptionPane pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE);
        JDialog dialog = pane.createDialog(owner, title);
        dialog.setModal(false);
        if (location != null) {
            dialog.setLocation(location.x - dialog.getWidth() / 2, location.y - dialog.getHeight() / 2);
        }
        dialog.setVisible(true);
    }
}
