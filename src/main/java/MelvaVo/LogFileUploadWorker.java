/*
 * Runs one log upload as a progress-meter worker and reports the outcome to the user. The
 * constructor dumps the user preferences and builds the uploader from the session's connection
 * details; call writes the user's description to the log and then uploads, reporting progress to
 * the meter. Each of the cancel, success and exception handlers ends by calling the completion
 * callback, which the caller uses to clear its uploading flag.
 */
package MelvaVo;

import static GuiUtilities.Dialog.MultiMonitorOptionDialog.showConfirmDialog;
import static GuiUtilities.Dialog.MultiMonitorOptionDialog.showOptionDialog;
import static MelvaVo.LogFileUploadLocalizer.localize;
import static StringUtilities.StringCheck.isStringBlank;
import static javax.swing.JOptionPane.DEFAULT_OPTION;
import static javax.swing.JOptionPane.ERROR_MESSAGE;
import static javax.swing.JOptionPane.INFORMATION_MESSAGE;
import static javax.swing.JOptionPane.WARNING_MESSAGE;

import GuiUtilities.Worker.ProgressMeterWorker;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLogFileUtils;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class LogFileUploadWorker extends ProgressMeterWorker
{
  private final MainframeWindow mainframe;
  private final LogFileUploader uploader;
  private final UploadCallback completion;
  private final String logSummary;

  public LogFileUploadWorker(MainframeWindow mainframe,
                             UploadCallback completion,
                             String logSummary) {
    this.mainframe = mainframe;
    ViewerLogFileUtils.dumpUserPreferences(mainframe.getSession().getUserPreferences());
    uploader = new LogFileUploader(this.mainframe.getSession().getBaseUrl(),
        						   this.mainframe.getSession().getUsername(), 
        						   this.mainframe.getSession().getSessionId(),
        						   ViewerSession.clientId, 
        						   "MelvaVo");
    this.completion = completion;
    this.logSummary = logSummary;
  }

  @Override
  public Object call() throws Exception {
    // A blank summary skips both the trace and the written description.
    if (!isStringBlank(logSummary)) {
      DebugUtilities.printTrace(logSummary);
      ViewerLogFileUtils.writeUserDescription(logSummary);
    }

    // The uploader's result becomes the value handed to handleSuccess, which reads it as a
    // boolean.
    return uploader.upload(getProgressMeter());
  }

  @Override
  public void handleCancel() {
    // Cancel is requested first; if the uploader still reports running afterwards the user gets a
    // warning dialog, otherwise a status-bar confirmation. The completion callback runs in both
    // cases, so the menu action is re-enabled even while the upload may still be finishing.
    uploader.cancel();
    completion.onComplete();
    if (uploader.isStillRunning()) {
      showConfirmDialog(mainframe,
                        localize("LogFileUploadWorker.UploadingLogfiles.ConfirmationDialog.Message"),
                        localize("LogFileUploadWorker.UploadingLogfiles.ConfirmationDialog.Title"),
                        DEFAULT_OPTION,
                        WARNING_MESSAGE);

    } else {
      mainframe.getStatusBar().setMessage(localize("LogFileUploadWorker.UploadingLogFilesSuccessfullyCancelled.Message"));
    }
  }

  @Override
  public void handleSuccess(Object returnValue) {
    String uploadSummary = uploader.getSummary();
    // True means success: the summary goes to the status bar and an information dialog; false
    // shows the same summary in an error dialog.
    if ((boolean)returnValue) {
      mainframe.getStatusBar().setMessage(uploadSummary);
      Object[] buttonNames = {localize("LogFileUploadWorker.CopyMessage.Button.Label"), localize("LogFileUploadWorker.Close.Button.Label")};

      int result = showOptionDialog(mainframe,
                                    uploadSummary,
                                    localize("LogFileUploadWorker.LogFilesSuccessfulyUploaded.OptionDialog.Title"),
                                    DEFAULT_OPTION,
                                    INFORMATION_MESSAGE,
                                    null,
                                    buttonNames,
                                    null);

      // Index 0 is the first entry of buttonNames, the copy button, so only that choice puts the
      // summary on the system clipboard; the close button or closing the dialog leave it
      // untouched.
      if (result == 0) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection(uploadSummary), null);
      }
    } else {
      showConfirmDialog(mainframe,
                        uploadSummary,
                        localize("LogFileUploadWorker.ErrorUploadingLogFiles.ConfirmationDialog.Title"),
                        DEFAULT_OPTION,
                        ERROR_MESSAGE);
    }
    completion.onComplete();
  }

  @Override
  public void handleException(Exception e) {
    // Unexpected failures are only logged with no dialog, but the callback still runs so the
    // uploading flag is cleared.
    DebugManager.getDefault().printException("Unexpected Exception.", e);
    completion.onComplete();
  }

}
