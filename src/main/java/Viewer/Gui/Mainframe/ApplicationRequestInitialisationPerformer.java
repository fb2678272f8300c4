/*
 * Brings up a viewer session for an application request, either by reusing a session the session
 * manager already holds for the configured server and user, or by building a new one. perform
 * brackets the work with the loading tracker's begin and end calls and publishes a not-initialized
 * status on cancel or on any thrown error. The new-session path loads the PACS configuration, logs
 * the user in, waits for the JWT provider, attaches a data source, starts features and builds the
 * viewing frame on the event thread. The reuse path decides from the kind of session id passed and
 * the lock state whether to keep a SID or authenticate again. The newSession flag set by either
 * path tells cleanUp whether to remove the session.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.IvJwtProvider;
import MelvaVo.MessageBundle;
import MelvaVo.MfaFailureMessage;
import MelvaVo.PacsAuthenticationException;
import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.PacsUserAuthenticatorFactory;
import MelvaVo.StartupOptions;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Event.SessionInitializationStatusEvent;
import Viewer.Handler.GUIExitHandler;
import Viewer.Session.PacsConfigurationLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ConfigurationLoadException;
import Viewer.Util.CurrentSessionHolder;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;
import com.syrobex.viewer.launcher.LoginContext;
import com.syrobex.viewer.launcher.ProgressWindow;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.Future;

public class ApplicationRequestInitialisationPerformer extends AbstractInitialisationPerformer {
  /**
   * Step counts for the progress window: a refresh of a reused session is one step, building a new
   * session is six.
   */
  private static final int UPDATE_SESSION_PROGRESS = 1;
  private static final int NEW_SESSION_PROGRESS = 6;
  private final XmlUser xmlUser;
  private final ControlFile controlFile;
  private final boolean forceNewSession;
  /**
   * Set by whichever path perform takes and read by cleanUp; it is false until perform runs.
   */
  private boolean newSession;

  /**
   * No user, no control file and reuse allowed, so findExistingSession searches, the login goes
   * through tryLogin and the configuration comes from loadDefaultPacsConfiguration.
   */
  public ApplicationRequestInitialisationPerformer(ApplicationRequestData data) {
    this(data, null, null, false);
  }

  public ApplicationRequestInitialisationPerformer(ApplicationRequestData data, XmlUser xmlUser,
                                                   ControlFile controlFile, boolean forceNewSession) {
    super(data);

    this.xmlUser = xmlUser;
    this.controlFile = controlFile;
    this.forceNewSession = forceNewSession;
  }

  @Override
  public boolean perform(ProgressWindow progress, LoginContext loginContext) {
    try {
      progress.setCancelAction(() -> SessionManager.getInstance().getEventBus().publish(SessionInitializationStatusEvent.notInitialized()));
      // Paired with endLoading in the finally block, so every exit, whether a false return or a
      // throw, ends the loading.
      SessionLoadingTracker.getInstance().beginLoading();
      configureProxy(loginContext);
      ViewerSession existingSession = findExistingSession();
      if (existingSession == null) {
        // A false result means a step failed and has already reported its error or logged why.
        return createNewSession(progress, loginContext);
      } else {
        return reuseSession(existingSession, progress);
      }
    } catch (Throwable error) {
      // Listeners learn that no session came up before the failure propagates.
      SessionManager.getInstance().getEventBus().publish(SessionInitializationStatusEvent.notInitialized());
      throw error;
    } finally {
      SessionLoadingTracker.getInstance().endLoading();
    }
  }

  @Override
  public void exitIfNoSessions() {
    // Only exits when the manager holds no sessions at all, so other open sessions keep the
    // application alive.
    if (SessionManager.getInstance().getSessions().isEmpty()) {
      GUIExitHandler.exitNow();
    }
  }

  @Override
  public void cleanUp() {
    CurrentSessionHolder.getInstance().setSession(null);
    SessionManager.getInstance().getEventBus().publish(SessionInitializationStatusEvent.notInitialized());
    // Only a session this performer created is removed; a reused session was registered before and
    // stays in the manager.
    if (newSession) {
      SessionManager.getInstance().removeSession(sessionInfo);
    }
  }

  @Override
  public void afterInitialisation(LoginContext loginContext) {
    super.afterInitialisation(loginContext);
    SessionManager.getInstance().getEventBus().publish(SessionInitializationStatusEvent.initialized(SessionInfo.fromViewerSession(sessionInfo)));
  }

  /**
   * forceNewSession skips the search. Otherwise the first match is reused, so with two sessions
   * found for the user the one at index 0 wins.
   */
  protected ViewerSession findExistingSession() {
    if (forceNewSession) {
      return null;
    }

    List<ViewerSession> sessions = SessionManager.getInstance().findSessions(config.getServerName(), config.getUserName());
    Log.info(MessageFormat.format("Found {0} current IV sessions for user [{1}] on server [{2}] (null means wildcard).", sessions.size(),
        config.getUserName(), config.getServerName()));
    return (sessions.isEmpty()) ? null : sessions.get(0);
  }

  private boolean createNewSession(ProgressWindow progress, LoginContext loginContext) {
    Log.info("No existing sessions we can re-use, or we want to explicitly create a new session.");
    progress.setStepCount(NEW_SESSION_PROGRESS);
    // Set before any step can fail, so a cleanUp after a failed creation still removes the
    // session.
    newSession = true;
    loadPacsConfiguration(progress);
    // Loading leaves no control file on failure; creation stops with a connection error.
    if (sessionInfo.getControlFile() == null) {
      showConnectionError(MessageBundle.getString("ApplicationRequestInitialisationPerformer.SessionInitializationError.Message"), progress);
      return false;
    }

    sessionInfo.initialize();
    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.LoadingUserInfo.ProgressMessage"));
    // Without a supplied XmlUser the user goes through tryLogin; with one, its data is applied and
    // no login is attempted here.
    if (xmlUser == null) {
      if (!tryLogin(progress, loginContext)) {
        return false;
      }
    } else {
      sessionInfo.applyXmlUser(xmlUser);
    }
    // The JWT provider is created in the background while preferences load; awaitJwtProvider then
    // waits for it and runs the error callback on failure, which ends creation.
    Future future = IvJwtProvider.createAsync(sessionInfo);
    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.LoadingUserPreferences.ProgressMessage"));
    sessionInfo.loadUserPreferences(getRoamingProfile());
    if (!sessionInfo.awaitJwtProvider(future, () -> showJwtLoginError(progress))) {
      return false;
    }

    // The session held by the progress window replaces sessionInfo before its data source is
    // rebuilt.
    setSessionInfo(progress.getSession());
    disconnectDataSource();
    // The session reads its studies from its own archive source, made anew here (not shared).
    getSessionManager().getDataSource(sessionInfo);

    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.InitializingFeatures.ProgressMessage"));
    // The session's features are started for the user's privileges, as at start-up.
    if (!performLogin(progress, loginContext.isAutoLogin())) {
      return false;
    }
    // Runs after performLogin so the login context carries the features the session is licensed
    // for.
    if (!tryLogin(progress, loginContext.withFeatures(sessionInfo.getLicensedFeatures()))) {
      return false;
    }

    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.InitializingUserInterface.ProgressMessage"));
    // The frame must exist before the progress window closes and the start is announced; the
    // startup panel comes last.
    createViewingFrame();
    progress.dispose();
    notifySessionStarted();
    openStartupPanel();

    return true;
  }

  private boolean reuseSession(ViewerSession existing, ProgressWindow progress) {
    newSession = false;
    // A reused session becomes the current session info before the SID is decided.
    setSessionInfo(existing);
    boolean passedSid = (config.getSessionId() != null);
    // Dummy SID: refused when the session is locked, otherwise the caller's dummy is replaced by
    // the session's current SID. This branch is checked before the passed-SID branch.
    if (config.isDummySessionId()) {
      if (sessionInfo.getLockingManager().isLocked()) {
        Log.info("Caller passed dummy SID, but the session is locked. Cannot re-use this session. Ignoring request.");
        return false;
      }
      Log.info(MessageFormat.format("Caller passed dummy SID, will re-use existing session with its current SID [{0}].",
          config.getSessionId()));
      config.setSessionId(sessionInfo.getSessionId());
    } else if (hasCredentials() && !passedSid && !config.isSingleSignOn()) {
      Log.debug("Current session Id is: [" + sessionInfo.getSessionId() + "]");
      Log.debug("Session lock is: [" + sessionInfo.getLockingManager().isLocked() + "]");
      if (!StringCheck.isStringBlank(sessionInfo.getSessionId()) && !sessionInfo.getLockingManager().isLocked()) {
        Log.info("The screen is not locked and there a SID present, the session will not be renewed.");
        config.setSessionId(sessionInfo.getSessionId());
      } else {
        Log.info("Caller did not specify a SID.  Will try to authenticate the user with the username and password, and refresh the existing session.");
        if (!refreshSession(progress, false)) {
          return false;
        }
      }
    } else if (passedSid) {
      if (sessionInfo.getLockingManager().isLocked()) {
        Log.info("Caller specified a SID, but the corresponding session is locked. Will try to authenticate the user with the username and session id and refresh the existing session.");
        if (!refreshSession(progress, true)) {
          return false;
        }
      } else {
        Log.info("Caller specified a SID.  Updating existing session.");
      }
    }
    // Reached only when no branch returned false, so the config now holds the SID the session
    // should use.
    applySession(false);
    progress.dispose();
    notifySessionStarted();
    return true;
  }

  /**
   * Builds an authenticator for the configured server address and user, authenticates with a
   * request built from the config and returns the plain value of the new SID.
   */
  protected String requestSessionId(boolean forceLogin) throws PacsAuthenticationException {
    return PacsUserAuthenticatorFactory.create(config.getServerAddress(),
        config.getUserName(),
        forceLogin).authenticate(createAuthenticationRequest(config)).getSessionId().getValue();
  }

  private boolean refreshSession(ProgressWindow progress, boolean forceLogin) {
    // Resets the progress to the single refresh step.
    progress.setStepCount(UPDATE_SESSION_PROGRESS);
    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.UpdatingSession.ProgressMessage"));
    try {
      String sid = requestSessionId(forceLogin);
      config.setSessionId(sid);
      Log.info(MessageFormat.format("Successfully authenticated the user. Will update existing session with new SID [{0}].", sid));
      return true;
    } catch (PacsAuthenticationException authException) {
      Log.warn(MessageFormat.format("Unable to authenticate the user{0}", authException.getFailureType()));
      MfaFailureMessage failureMessage = authException.getResult();
      progress.showError(failureMessage.getTitle(), failureMessage.getMessage());
      return false;
    }
  }

  private void loadPacsConfiguration(ProgressWindow progress) {
    // startSession runs first because the control file is applied to sessionInfo. A control file
    // given to the constructor wins over loading the default one.
    startSession();
    progress.setMessage(MessageBundle.getString("ApplicationRequestInitialisationPerformer.LoadingPacsConfiguration.ProgressMessage"));
    if (controlFile == null) {
      loadDefaultPacsConfiguration();
    } else {
      PacsConfigurationLoader.applyControlFile(sessionInfo, controlFile);
    }
  }

  private void loadDefaultPacsConfiguration() {
    try {
      PacsConfigurationLoader.applyControlFile(sessionInfo, PacsConfigurationLoader.loadControlFile(sessionInfo));
    } catch (ConfigurationLoadException error) {
      // Wrapped unchecked, so perform's catch publishes the not-initialized status and rethrows.
      throw new RuntimeException("Unexpected exception", error);
    }
  }

  private void createViewingFrame() {
    try {
      // Runs on the event thread and waits for it. If registration throws, the half-built frame is
      // disposed. The exception is logged and rethrown unchecked, so session creation stops.
      EventQueue.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          // Stays true unless registration finishes, so any throw from the constructor onward
          // disposes a frame that was built.
          boolean exceptionThrown = true;
          ViewingFrame viewingFrame = null;
          try {
            viewingFrame = new ViewingFrame(sessionInfo, ViewingFrameFactory.forSession(sessionInfo), Viewer.Feature.FrameExtender.FrameType.VIEWER);
            registerSessionWithFrame(viewingFrame);
            exceptionThrown = false;
          } finally {
            if (exceptionThrown && viewingFrame != null) {
              viewingFrame.dispose();
            }
          }
        }
      });
    } catch (final Exception e) {
      Log.error("Caught exception while creating new session viewing frame", e);
      throw new RuntimeException("Unexpected exception", e);
    }
  }

  private void openStartupPanel() {
    // When the startup panel is disabled, nothing is queued.
    if (!StartupOptions.getInstance().isStartupPanelEnabled()) {
      return;
    }

    // Queued without waiting, so the study info shows after createNewSession has already returned
    // true.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        sessionInfo.showStudyInfo();
      }
    });
  }

  /**
   * The request carries the server address, user name, password, session id and server name from
   * the data, plus ViewerSession's client id.
   */
  private static PacsAuthenticationRequest createAuthenticationRequest(ApplicationRequestData data) {
    return new PacsAuthenticationRequest(data.getServerAddress(), data.getUserName(),
        data.getPassword(), data.getSessionId(), data.getServerName(), ViewerSession.clientId);
  }
}
