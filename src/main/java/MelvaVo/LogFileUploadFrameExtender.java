/*
 * Adds a send-logs entry to a viewing frame's main menu and runs the log upload when it is chosen.
 * extendMenu builds the action, menu item and separator, then keeps their visibility and enabled
 * state in step with the session's upload service and its upload tracker through two listeners.
 * Choosing the entry asks the user for a description in a modal dialog, marks the tracker as
 * uploading and starts a cancellable worker whose completion callback clears that flag again.
 */
package MelvaVo;

import static GuiUtilities.Worker.WorkerControllerUtilities.createCancellableProgressController;
import static MelvaVo.LogFileUploadLocalizer.localize;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Worker.WorkerController;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DebugDump;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public class LogFileUploadFrameExtender extends FrameExtender {

  private final ViewingFrame mainframe;
  private UploadLifecycleListener uploadStateListener;
  /**
   * These stay null until extendMenu creates them, so updateMenuVisibility must not run before
   * that.
   */
  private Action sendLogsAction;
  private JMenuItem sendLogsMenuItem;
  private JSeparator menuSeparator;
	  
  public LogFileUploadFrameExtender(ViewingFrame mainframe) {
	super(mainframe.getSession());
    this.mainframe = mainframe;
  }
  
  @Override
  public boolean extendToolBar(ToolBarCategory category, 
                               JToolBar toolBar) {
    // Contributes nothing to any tool bar; returning false reports that no change was made.
    return false;
  }

  @Override
  public boolean extendMenu(MenuType menuType, 
                            MinimalMenuInterface menu) {
    if (menuType != FrameMenuTypes.MAIN_MENU) {
      return false;
    }
    // A non-null action marks that the main menu was already extended, so a second call fails
    // instead of adding a second entry and listener.
    if (sendLogsAction != null) {
      throw new IllegalStateException("LogFileUploadFrameExtender.extendMenu() can not be called multiple times.");
    }
    LogFileUploadSessionState uploadService = getUploadService();
    uploadStateListener = createUploadListener();
    sendLogsAction = createSendAction();
    sendLogsMenuItem = new JMenuItem(sendLogsAction);
    menuSeparator = new JSeparator();
    // The item, separator and action must exist before this call, which dereferences them; it sets
    // the state from what the service reports now, and the onReady callback registered next
    // refreshes it once the service answers.
    updateMenuVisibility();
    uploadService.requestUpload(createStateChangeListener());
    LogUploadState uploadState = getUploadState();
    uploadState.addListener(uploadStateListener);
    menu.add(sendLogsMenuItem);
    menu.add(menuSeparator);
    // Removing the listener when the frame closes stops the tracker from updating this frame's
    // menu afterwards.
    mainframe.addCloseListener(event -> uploadState.removeListener(uploadStateListener));
    return true;
  }

  private LogFileUploadSessionState getUploadService() {
    return getSession().getFeatureSessionState(LogFileUploadSessionState.class);
  }
  
  private LogUploadState getUploadState() {
    return getUploadService().getUploadTracker();
  }

  @Override
  public void registerKeyListener(ViewerKeyListener keyListener) {}

  private LogFileUploadCallback createStateChangeListener() {
    return new LogFileUploadCallback() {
      @Override
      public void onReady(boolean uploadAvailable) {
        updateMenuVisibility();
      }
    };
  }
  
  private UploadLifecycleListener createUploadListener() {
    return new UploadLifecycleListener() {
      @Override
      public void onStart() {
        updateMenuVisibility();
      }
      @Override
      public void onFinish() {
        updateMenuVisibility();
      }
    };
  }

  /**
   * The item and separator are shown only while the service is available, and the action is
   * enabled only when no upload is running, so a second upload cannot be started while one is in
   * progress.
   */
  final void updateMenuVisibility() {
    boolean logFileUploadEnabled = getUploadService().isServiceAvailable();
    boolean logFileUploadRunning = getUploadState().isUploading();
    sendLogsMenuItem.setVisible(logFileUploadEnabled);
    menuSeparator.setVisible(logFileUploadEnabled);
    sendLogsAction.setEnabled(logFileUploadEnabled && !logFileUploadRunning);
  }

  private Action createSendAction() {
    ActionHandlerBase action = new ActionHandlerBase() {
      @Override
      public void executeAction(ActionEvent e) {
        DebugDump.dump("Debug dump before upload logs");
        uploadLogs();
      }
    };
    
    return mainframe.createAction("SEND-LOG-FILES", action);
  }

  /**
   * A cancelled dialog returns before any state changes. Setting uploading to true fires onStart
   * on the tracker's listeners, which disables the action; onComplete sets it back to false when
   * the worker ends.
   */
  final void uploadLogs() {
    Optional<String> userDescription = askForDescription();
  	if (userDescription.isEmpty()) {
  	  DebugUtilities.printTrace("User cancelled Log Upload");
  	  return;
  	}

  	LogUploadState uploadState = getUploadState();
  	uploadState.setUploading(true);

    UploadCallback uploadListener = new UploadCallback() {
      @Override
      public void onComplete() {
        uploadState.setUploading(false);
      }
    };
    
    LogFileUploadWorker uploadWorker = new LogFileUploadWorker(mainframe,uploadListener, 
    		                                                   userDescription.get());
    WorkerController workerController  = createCancellableProgressController(uploadWorker, mainframe,
                                                                             IconLoader.loadIcon("connect-to-server.png"),
                                                                             localize("LogFileUploadFrameExtender.SendingLogfilesToPacs.InitialMessage"));
    ViewerLog.logInfo("START ViewerLogUploadWorker");
    workerController.start();
  }
  
  /**
   * The dialog is application-modal, so setVisible blocks until it is disposed; the submitted text
   * is then followed by a summary of all viewer sessions.
   */
  private Optional<String> askForDescription() {
    LogUploadDescriptionDialog dialog = new LogUploadDescriptionDialog(mainframe);
    dialog.setVisible(true);
    if (dialog.wasCancelled()) {
      return Optional.empty();
    }
    String userInput = dialog.getResult();
    return Optional.of(userInput + describeSessions());
  }
  
  /**
   * Lists every session with its base URL and user name and numbers the case names of its frames
   * from 1; the counter restarts for each session, so a session with two frames gives Case 1 and
   * Case 2.
   */
  private static String describeSessions() {
    SessionManager sessionManager = SessionManager.getInstance();
    List<ViewerSession> sessions = sessionManager.getSessions();
    StringBuilder result = new StringBuilder();
    for (ViewerSession session : sessions) {
      result.append("\nViewer Session");
      result.append("\n    BaseURL: " + session.getBaseUrl());
      result.append("\n    Username: " + session.getUsername());
      int caseIndex = 1;
      for (ViewingFrame frame : session.getMainframes()) {
        result.append("\n    Case " + caseIndex++ + ": " + frame.getLoadLifetimeManager().getCaseName());
      }
    }
    return result.toString();
  }
}
