/*
 * Per-session worklist state. It holds the data-service container, registers the worklist's
 * primary and secondary action descriptors, and decides once, at construction, whether this
 * session may dictate. The adapter, session-id relay and IV facade arrive later through
 * setComponents. Until then, close and confirmation only log and return empty, closing-intention
 * resolution returns an empty result, and the order-open provider yields nothing. close disposes
 * those components and releases the process-wide behavior claim when that behavior forbids
 * multi-session use.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.List;
import java.util.function.Supplier;

class WorklistSessionFeature extends FeatureSessionState {

  /**
   * Named results for isDictationAvailable.
   */
  private static final boolean ENABLED = true;
  private static final boolean DISABLED = !ENABLED;
  private final WorklistDataServiceContainer container;
  private final boolean dictationAllowed;
  private WorklistFeatureAdapter featureAdapter;
  private SessionIdRelay helper;
  private WorklistViewerSystem ivFacade;

  public WorklistSessionFeature(
      ViewerSession session, WorklistDataServiceContainer container,
      Supplier<List<ViewerSession>> sessionsSupplier) {
    super(session);
    this.container = container;
    session.getActionRegistry().registerDescriptor(ActionKeys.WORKLIST_PRIMARY_ACTION, WorklistActionCategories.WORKLIST_PRIMARY_DESCRIPTOR);
    session.getActionRegistry().registerDescriptor(ActionKeys.WORKLIST_SECONDARY_ACTION, WorklistActionCategories.WORKLIST_SECONDARY_DESCRIPTOR);
    // The supplier is read only here, so sessions created later never change this session's flag.
    this.dictationAllowed = isDictationAvailable(sessionsSupplier.get(), session);
  }

  public boolean isDictationAllowed() {
    return dictationAllowed;
  }

  public WorklistDataServiceContainer getContainer() {
    return container;
  }

  /**
   * close treats a non-null adapter as meaning the relay and IV facade are set too and disposes
   * them without null checks. All three should therefore be supplied together.
   */
  public void setComponents(WorklistFeatureAdapter featureAdapter, SessionIdRelay helper, WorklistViewerSystem ivFacade) {
    this.featureAdapter = featureAdapter;
    this.helper = helper;
    this.ivFacade = ivFacade;
  }

  public WorklistFeatureAdapter getFeatureAdapter() {
    return featureAdapter;
  }

  @Override
  public void close() {
    // The barcode scanner is disabled even when no adapter was ever set.
    BarcodeScanner.disable();
    if(hasFeatureAdapter()) {
      helper.dispose();
      featureAdapter.handleSessionClosed();
      ivFacade.dispose();
      // Releases the behavior claim unless it allows multi-session use, so a later session can
      // claim the feature again.
      WorklistFeature.behaviorHolder.disableIfNotEnabled();
    } else {
      DebugManager.getDefault().printError("The feature adapter is null. Cannot ask the worklist for handle the session closing");
    }
  }

  @Override
  public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId workflowItemId, List<LoadedSeries> series) {
    if (hasFeatureAdapter()) {
      // Only whole-session closing, signalled by a null workflow item, is delegated. For a
      // specific item the result is an empty list, and the series argument is not used.
      if(workflowItemId==null){
        return featureAdapter.confirmSessionClosing();
      }
    } else {
      DebugUtilities.printError("The feature adapter is null. Cannot ask the worklist to handle closing confirmation.");
    }
    return Lists.newArrayList();
  }

  public ClosingMetadataResult resolveClosingIntention(UniversalWorkflowItemId workflowItemId, ClosingIntention closingIntention) {
    // Checks the IV facade rather than the adapter, because only the facade is used here.
    if (ivFacade != null) {
      return ivFacade.confirmClosing(workflowItemId, closingIntention);
    } else {
      DebugUtilities.printError("The IVFacade is null. Cannot ask the worklist to handle closing confirmation.");
    }
    return SimpleClosingMetadataResult.EMPTY;
  }

  @VisibleForTesting
  boolean hasFeatureAdapter() {
    return getFeatureAdapter() != null;
  }

  /**
   * Returns a new provider on each call. The provider checks for an adapter when asked for
   * functions, not at creation time.
   */
  public WorklistOrderFunctionsProvider getOrderOpenProvider() {
    return new OrderOpenProviderImpl(this);
  }

  final WorklistOrderFunctions createOrderOpenFunctions() {
    return new OrderOpenFunctionsImpl(this);
  }

  private static boolean isDictationAvailable(List<ViewerSession> sessions, ViewerSession session) {
    // In multi-session mode no session dictates.
    if (WorklistFeature.isMultiSessionEnabled()) {
      return DISABLED;
    }
    // Sessions without worklist state give null and are filtered out. If any other session already
    // holds dictation, this one is refused even when its user has DICTATE_REPORT, so the first
    // session built with the privilege keeps dictation.
    boolean anotherSessionReservedForDictation = sessions.stream()
        .map(WorklistFeature::getFeatureState)
        .filter((sess) -> sess != null && sess.isDictationAllowed())
        .findFirst()
        .isPresent();
    if (anotherSessionReservedForDictation) {
      DebugUtilities.printTrace("WorklistFeature: Dictation will not available for ViewerSession " + session.getSessionKey() +
          " as it's already reserved by another session");
      return DISABLED;
    }
    if (session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.DICTATE_REPORT)) {
      DebugUtilities.printTrace("WorklistFeature: Dictation is reserved for ViewerSession " + session.getSessionKey());
      return ENABLED;
    }
    DebugUtilities.printTrace("WorklistFeature: Dictation will not available for ViewerSession " + session.getSessionKey() +
        " as the user does not have DictateReport privilege ");
    return DISABLED;
  }

}
