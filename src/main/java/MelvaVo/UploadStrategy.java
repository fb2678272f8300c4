package MelvaVo;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * How the log files are sent once the upload service is ready.
 */
interface UploadStrategy {

    /**
     * Sends the log files to the server of the first open session: in the background when a dialog
     * is required, which then tells the user how it went; otherwise before returning.
     */
    UploadStrategy DEFAULT = isDialogRequired -> {
        List<ViewerSession> sessions = SessionManager.getInstance().getSessions();
        if (sessions.isEmpty()) {
            ViewerLog.warn("No session to upload the log files to");
            return;
        }
        ViewerSession session = sessions.get(0);
        Thread thread = new Thread(() -> {
            LogFileUploader uploader = new LogFileUploader(session.getBaseUrl(), session.getUsername(),
                    session.getSessionId(), ViewerSession.clientId, ProductInfo.getAppName(), !isDialogRequired);
            boolean uploaded = uploader.upload(fraction -> ViewerLog.debug("Log upload " + Math.round(fraction * 100) + "%"));
            ViewerLog.info(uploaded ? "Log files uploaded" : "Log files could not be uploaded");
            if (isDialogRequired) {
                // The message does not hold up the program: the dialog is not modal.
                SwingUtilities.invokeLater(() -> {
                    JDialog dialog = new JOptionPane(
                            Messages.getString(uploaded ? "UploadStrategy.Uploaded.Message" : "UploadStrategy.Failed.Message"),
                            uploaded ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE)
                            .createDialog(Messages.getString("UploadStrategy.Title"));
                    dialog.setModal(false);
                    dialog.setVisible(true);
                });
            }
        }, "Log file upload");
        thread.setDaemon(true);
        // Without a dialog (the upload at exit) the caller waits for it, so that the program does not end first.
        if (isDialogRequired) {
            thread.start();
        } else {
            thread.run();
        }
    };

    void upload(boolean isDialogRequired);
}
