/*
 * Adds a worklist tab to the search frame's tabbed pane. It gathers session services (a session id
 * relay, preferences, a viewer system, filtered privileges, an error list, a cache directory and a
 * click-view supplier) and passes them to the entry point named createInteleWorklist through
 * WorklistApiInvoker. The returned adapter, with the relay and viewer system, is handed to the
 * session feature, and barcode scanning is enabled on it. Menus are delegated to WorklistMenus.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.DictationAvailability;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.viewer.dicomstorage.StorageDirectories;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.integration.ClickViewManager;
import com.syrobex.worklist.integration.WorklistApiInvoker;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.swing.JTabbedPane;

import org.apache.commons.collections.Predicate;

/**
 * Adds the InteleWorklist tab to the search frame's tabbed pane.
 */
public final class WorklistFrameExtender extends FrameExtender {
  public static final ImmutableSet<LoadRequestType> loadRequestTypes = ImmutableSet
      .of(LoadRequestType.LOAD_IN_NEW, LoadRequestType.FILL_LAYOUT, LoadRequestType.LOAD_IN_PRIMARY,
          LoadRequestType.LOAD_IN_SECONDARY);
  /**
   * Static, so every extender shares one invoker.
   */
  private static final WorklistApiInvoker apiInvoker = new WorklistApiInvoker();

  private final MainframeWindow frame;
  /**
   * Set to null by destroy, which makes a repeated destroy return before calling super.destroy()
   * again.
   */
  private WorklistSessionFeature worklistHandle;

  public WorklistFrameExtender(MainframeWindow frame, WorklistSessionFeature worklistHandle) {
    super(frame.getSession());
    this.frame = frame;
    this.worklistHandle = worklistHandle;
  }

  @Override
  public void destroy() {
    if (this.worklistHandle == null) {
      return; // Worklist is missing or removed
    }

    super.destroy();
    this.worklistHandle = null;
  }

  public WorklistOrderFunctionsProvider getOrderOpenFunctions() {
    return worklistHandle.getOrderOpenProvider();
  }

  @Override
  public boolean extendMenu(MenuType type, MinimalMenuInterface mmi) {
    return WorklistMenus.extendMenu(type, mmi, frame);
  }

  @Override
  public void extendTabbedPane(FrameExtender.TabbedPaneContext context, JTabbedPane pane) {
    // Only the search frame's tabbed pane gets the worklist tab; other contexts are left alone.
    if (FrameExtender.TabbedPaneContext.SEARCH_FRAME == context) {
      createWorklistTab(pane);
    }
  }

  private void createWorklistTab(JTabbedPane pane) {
    try {
      DebugManager.getDefault().printTrace("Creating InteleWorklist tab pane component...");

      // One relay wraps the session's tracker, and the same instance is passed to the session info
      // provider and later to worklistHandle.
      SessionIdRelay sessionRelay = new SessionIdRelay(getSession().getSessionIdTracker());
      DefaultPreferenceItemRepository.UserPreferenceProvider preferences =
          UserPreferenceProviders.create(getSession(), "/InteleWorklist");
      WorklistViewerSystem viewerSystem = new WorklistViewerSystem(getSession());
      List<Privilege> privileges = CollectionUtilities.filter(getSession().getXmlUser()
          .getPrivileges().getPrivilegeList(), createPrivilegeFilter());
      // Arguments are evaluated before the call, so a missing cache directory throws
      // ExecutionException before invoke runs. The positional argument order must match what
      // createInteleWorklist expects, and the result is cast to WorklistFeatureAdapter.
      WorklistFeatureAdapter adapter = (WorklistFeatureAdapter) apiInvoker.invoke("createInteleWorklist", frame,
          pane, this.worklistHandle.getContainer(),
          getSession().getUserPreferences().getPreferenceNode("/InteleWorklist"),
          viewerSystem, createErrorList(getSession()),
          WorklistFeature.createSessionInfoProvider(getSession(), sessionRelay),
          getSession().getRelevantPriorManagerProvider(),
          getSession().getImageAvailabilityStatusManagerProvider(), privileges,
          ViewerLog.getInstance(), preferences, getWorklistCacheDirectory(),
          createClickViewManagerSupplier(getSession()), getSession().getDeIdentificationManager(),
          ViewerContext.getInstance().getApplicationServices());
      // Reached only on success; on any caught failure the handle gets no components and barcode
      // scanning is not enabled.
      this.worklistHandle.setComponents(adapter, sessionRelay, viewerSystem);
      BarcodeScanner.enable(adapter, getSession(), frame);

      DebugManager.getDefault().printTrace("InteleWorklist component created successfully.");
    } catch (ExecutionException e) {
      // Runtime causes propagate unwrapped, and a FatalInitializationException cause is logged by
      // itself. Anything else, such as the IOException from getWorklistCacheDirectory, is logged
      // with its wrapper, and the method returns.
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      } else if (e.getCause() instanceof FatalInitializationException) {
        DebugManager.getDefault().printException("Cannot create InteleWorklist component", e.getCause());
      } else {
        DebugManager.getDefault().printException("Cannot create InteleWorklist component", e);
      }
    }
  }

  // package private to allow testing
  @VisibleForTesting
  Predicate createPrivilegeFilter() {
    // DICTATE_REPORT is kept only when dictation is not restricted and the session's feature state
    // allows it, and REPORTING_WORKLIST only when isIvWorklistEnabled() is true; every other
    // privilege passes. The session is read when evaluate runs, not when the filter is built.
    return new Predicate() {
      @Override
      public boolean evaluate(Object o) {
        Privilege privilege = (Privilege) o;
        if (privilege.equals(PrivilegeSet.DICTATE_REPORT)) {
          return !DictationAvailability.isRestricted()
              && WorklistFeature.getFeatureState(getSession()).isDictationAllowed();
        } else if (privilege.equals(PrivilegeSet.REPORTING_WORKLIST)) {
          return WorklistFeature.isIvWorklistEnabled();
        }
        return true;
      }
    };
  }

  private static Supplier<ClickViewManager> createClickViewManagerSupplier(final ViewerSession session) {
    // The feature lookup happens once, when the supplier is built. Without a ClickViewFeature,
    // every get returns a new UnavailableClickViewManager marked FEATURE_NOT_PRESENT; otherwise
    // each get fetches the manager from that feature's session state.
    Optional<ClickViewFeature> clickViewFeature =
        session.getFeatureGroup().getFeatures().stream().filter(feature -> feature instanceof ClickViewFeature)
            .map(feature -> (ClickViewFeature) feature)
            .findFirst();
    if (!clickViewFeature.isPresent()) {
      return () -> new UnavailableClickViewManager(ClickViewManager.AvailabilityStatus.FEATURE_NOT_PRESENT);
    }
    return () -> ((ClickViewSessionState) session.getFeature((BaseFeature) clickViewFeature.get())).getManager();
  }

  private static WorklistErrorList createErrorList(final ViewerSession session) {
    // add and addSilently map to the notifier's addError and addErrorSilently for this session.
    return new WorklistErrorList() {
      @Override
      public void add(String message) {
        ErrorNotifier.getInstance().addError(session, message);
      }

      @Override
      public void addSilently(String message) {
        ErrorNotifier.getInstance().addErrorSilently(session, message);
      }
    };
  }

  private static File getWorklistCacheDirectory() throws ExecutionException {
    // getDirectory creates the folder when missing; a folder it could not create is reported as
    // an IOException.
    File directory = StorageDirectories.getInstance().getDirectory("InteleWorklist");
    // Also fails when the path exists as a regular file; the IOException is wrapped in
    // ExecutionException so createWorklistTab's catch logs it.
    if (!directory.isDirectory()) {
      throw new ExecutionException(new IOException("Cannot create worklist cache directory " + directory));
    }
    return directory;
  }
}
