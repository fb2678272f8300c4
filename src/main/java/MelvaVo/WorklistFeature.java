/*
 * A viewer feature that plugs the worklist into each viewer session. Process-wide state lives in
 * static fields: a behavior holder recording which worklist behavior claimed the feature, and an
 * API invoker that calls worklist service operations by name. For each session,
 * createFeatureSessionState builds the worklist data-service container, wires its study-info and
 * order-linking services into the session's default data source, and wraps everything in a session
 * feature. Frame extenders and preference panes later look that session feature up. The claimed
 * behavior is read as each session state is built; with none claimed, both multi-session mode and
 * the IV worklist flag read false.
 */
package MelvaVo;

import Auditing.RemoteAuditSender;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureInitializationException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.WorklistBehavior;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.viewer.datasource.AliasedStudyGroupProvider;
import com.syrobex.viewer.datasource.WorklistStudyInfoProvider;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.worklist.integration.WorklistApiInvoker;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.Optional;
import java.util.concurrent.ExecutionException;

public class WorklistFeature extends BaseFeature {

  public static final String servicePath = "/InteleWorklist";
  /**
   * Package-visible so that WorklistSessionFeature can release the claim when a session closes.
   */
  static final WorklistBehaviorHolder behaviorHolder = new WorklistBehaviorHolder();

  /**
   * A boolean in the control file's MelvaVo section. A NumberFormatException while reading it
   * leaves the default of false in place.
   */
  private static final String deferReportsKey = "deferExternalReportQueries";
  private static final WorklistApiInvoker apiInvoker = new WorklistApiInvoker();
  private static final String featureName = "InteleWorklist";
  /**
   * Resolved once, when the class initializes, from the worklist message bundle.
   */
  private static final String uiName = WorklistMessages.getLocalizedString("WorklistFeature.InteleWorklist.Feature.Name");


  @Override
  public String getName() {
    return featureName;
  }

  @Override
  public String getUIName() {
    return uiName;
  }

  @Override
  public boolean requiresPacs() {
    return true;
  }

  public static void initializePreferences() {
    try {
      // Passes the service path and a provider that forwards general and local metadata requests.
      // Any failure is logged and swallowed, so startup continues without worklist preference
      // metadata.
      apiInvoker.invoke("initializePreferencesMetadata", servicePath, createPreferenceMetadataProvider());
    } catch (Exception ex) {
      DebugManager.getDefault().printException("Cannot Initialize InteleWorklist PreferencesMetadata", ex);

    }
  }

  private static PreferenceMetadataProvider createPreferenceMetadataProvider() {
    return new PreferenceMetadataProviderImpl();
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureInitializationException {
    SessionIdRelay relay = new SessionIdRelay(session.getSessionIdTracker());
    boolean canManageWorklists;
    // In multi-session mode no session may manage worklists. Otherwise the user's MANAGE_WORKLISTS
    // privilege decides.
    if (isMultiSessionEnabled()) {
      canManageWorklists = false;
    } else {
      canManageWorklists = session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MANAGE_WORKLISTS);
    }
    WorklistDataServiceContainer container;
    try {
      // The operation is called by name with positional arguments, so their order must match the
      // service's createWorklistDataService signature. Note that the session's auth token is what
      // the user adapter reports as its password.
      container = (WorklistDataServiceContainer) apiInvoker.invoke(
          "createWorklistDataService", new WorklistUserAdapter(session.getXmlUser(), session.getAuthToken()),
          session.getPacsIdentifier(), createSessionInfoProvider(session, relay),
          session.isCandidatePatientQueriesEnabled(), session.getNotifier(),
          canManageWorklists, createAuditSender(session));
      // Both steps throw IllegalStateException for a non-interactive session. Only
      // ExecutionException is caught here, so that exception propagates out of this method.
      configureWorklistServices(session, container);
      configureOrderLinking(session, container);

    } catch (ExecutionException e) {
      throw new FeatureInitializationException("UnexpectedException while trying to initialize the WorklistFeature.", e);
    }

    // The session feature reads this supplier once in its constructor, to decide whether this
    // session may dictate.
    return new WorklistSessionFeature(session, container, () -> SessionManager.getInstance().getSessions());
  }

  private static void configureWorklistServices(ViewerSession session, WorklistDataServiceContainer container) {
    if (session.isInteractive()) {
      boolean deferReports = false;
      try {
        deferReports = session.getControlFile().GetBooleanValue("MelvaVo", deferReportsKey);
      } catch (NumberFormatException ex) {
        // ignore and use the default value
      }
      // For interactive sessions the default data source is cast to IntelePacsDataSource, so any
      // other type fails here with ClassCastException.
      IntelePacsDataSource intelePacs = (IntelePacsDataSource) session.getDefaultDataSource();
      intelePacs.setWorklistStudyInfoProvider(new WorklistStudyInfoProvider(container.getWorklistServices5(), deferReports, container.getStudyDateFieldProvider()));
    } else {
      throw new IllegalStateException("Must have an IntelePacs to use the worklist.");
    }
  }

  private static void configureOrderLinking(ViewerSession session, WorklistDataServiceContainer container) {
    if (session.isInteractive()) {
      OrderLinkingService2 orderLinkingService2 = container.getOrderLinkingService2();

      // Without order linking service 2 the session still starts; only aliased study group
      // information is missing.
      if (orderLinkingService2 == null) {
        DebugUtilities.printTrace("Order Linking Service 2 is not available. Aliased Study Group information will not be available.");
        return;
      }

      IntelePacsDataSource intelePacs = (IntelePacsDataSource) session.getDefaultDataSource();
      intelePacs.setAliasedStudyGroupProvider(new AliasedStudyGroupProvider(orderLinkingService2));
    }
    else {
      throw new IllegalStateException("Must have an IntelePacs to use the worklist and access the aliased study groups.");
    }
  }

  private static WorklistAuditSender createAuditSender(ViewerSession session) {
    RemoteAuditSender remoteAuditSender = session.getAuditSender();
    return new WorklistAuditSenderImpl(session, remoteAuditSender);
  }

  @Override
  public FrameExtender createFrameExtender(MainframeWindow window) {
    WorklistSessionFeature state = getFeatureState(window.getSession());
    // The search frame type is checked first, so a search window gets the worklist extender even
    // if it is also a viewing frame. Other viewing frames get the report-viewer extender, and any
    // remaining window gets null.
    if (window.getFrameType() == FrameExtender.FrameType.SEARCH) {
      return new WorklistFrameExtender(window, state);
    } else if (window instanceof ViewingFrame) {
      return new ReportViewerFrameExtender((ViewingFrame) window, state);
    }
    return null;
  }

  @Override
  public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
    // Assumes the session already has worklist state and that its adapter has been set.
    WorklistSessionFeature state = getFeatureState(session);
    WorklistFeatureAdapter adapter = state.getFeatureAdapter();
    return adapter.getUserPreferencePaneProvider();
  }

  public static WorklistSessionFeature getFeatureState(ViewerSession session) {
    return session.getFeatureSessionState(WorklistSessionFeature.class);
  }

  static SessionInfoProvider createSessionInfoProvider(ViewerSession session, SessionIdTracker tracker) {
    // The IV worklist flag is taken from whatever behavior is claimed at the moment the provider
    // is built.
    return new SessionInfoProvider(
        String.valueOf(session.getBaseUrl()), session.getUsername(), tracker, isIvWorklistEnabled(), session.getXmlUser().getPrivileges().getPrivilegeList(), session.isImsUser());
  }

  public static boolean isApiAvailable() {
    return apiInvoker.isFactoryPresent();
  }

  /**
   * Returns true for the first claim. After that it returns true only while the held behavior
   * allows multi-session use.
   */
  public static boolean tryClaimSession(WorklistBehavior behavior) {
    return behaviorHolder.tryAcquire(behavior);
  }

  public static boolean isIvWorklistEnabled() {
    // False when no behavior has claimed the feature.
    return behaviorHolder.behavior.map(WorklistBehavior::enableIvWorklist).orElse(false);
  }

  static boolean isMultiSessionEnabled() {
    return behaviorHolder.behavior.map(WorklistBehavior::enableMultiSessionWorklistFeature).orElse(false);
  }

  @VisibleForTesting
  public static void resetBehavior() {
    // Drops any claim, so the next tryClaimSession call succeeds.
    behaviorHolder.behavior = Optional.empty();
  }

}
