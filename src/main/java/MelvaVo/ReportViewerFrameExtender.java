/*
 * Puts report viewing and export into the viewing frame. Two registered actions go into the report
 * and export menus and the PACS toolbar, and each study description panel gets its own report
 * button. Whether they are enabled depends on the set of order ids pushed in by
 * updateEnabledOrders, which is accepted only for the frame's active workflow item. Frame actions
 * are recomputed on view changes, enableComponents and order updates, and study buttons on layout
 * changes and order updates. Closing confirmation and preference panes go to the controller's
 * feature adapter.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.ViewChangeEvent;
import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.FrameDisposeListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.Dataset;
import Viewer.Event.LayoutEvent;
import Viewer.Layout.LayoutListener;
import Viewer.Layout.StudyTimelineEntry;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.SimpleClosingMetadataResult;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Adds the bits and pieces of the reports UI within the main viewing frame.
 */
final class ReportViewerFrameExtender extends FrameExtender {

  /**
   * Source of the feature adapter for menus, preference panes, closing confirmation and
   * showReport; destroy sets it to null.
   */
  private WorklistSessionFeature controller;
  final ViewingFrame viewingFrame;
  private final Action reportViewerAction;
  private final Action reportExportAction;
  /**
   * Set only by enableComponents; it gates the frame actions but is not consulted for the study
   * buttons.
   */
  private boolean enabled;
  /**
   * Starts empty, so every report action stays disabled until updateEnabledOrders supplies a set;
   * that set is stored as given, not copied.
   */
  Set<OrderId> enabledOrderIds = Collections.emptySet();

  /**
   * Both listeners are kept in fields so the same instances can be removed later; they are set to
   * null once removed.
   */
  private EventListener<ViewChangeEvent> frameListener;
  private LayoutListener layoutListener;

  // Report actions of the study description buttons, by study.
  private Map<Study, Action> studyButtonActions = new WeakHashMap<>();

  public ReportViewerFrameExtender(ViewingFrame viewingFrame, WorklistSessionFeature controller) {
    super(viewingFrame.getSession());
    this.controller = controller;
    this.viewingFrame = viewingFrame;
    // The actions are created before the listeners below are attached, because the view-change
    // listener calls updateActionStates, which reads both actions.
    this.reportViewerAction =
        viewingFrame.registerAction("REPORT-VIEWER",
          new AbstractAction() {
              @Override
              public void actionPerformed(ActionEvent e) {
                showReport(null, viewingFrame);
              }
            });
    reportViewerAction.putValue("disable icon", IconLoader.getIcon("reports-disabled.png"));
    reportViewerAction.putValue(Action.NAME, WorklistMessages.getLocalizedString("ReportViewerFrameExtender.ViewReports.Button.Label"));
    reportExportAction = viewingFrame.registerAction("REPORT-EXPORT", new ExportReportHandler(viewingFrame, null));
    reportExportAction.putValue(Action.NAME, WorklistMessages.getLocalizedString("ReportViewerFrameExtender.ExportReport.MenuItem.Label"));
    // Any view change can alter the current pane's series, so the frame actions are recomputed
    // from the newly current order.
    frameListener = event -> updateActionStates();
    this.viewingFrame.addListener(ViewChangeEvent.class, frameListener);
    this.layoutListener = createLayoutListener();
    this.viewingFrame.getSession().getLayout().addLayoutListener(layoutListener);
    this.viewingFrame.addDisposeListener(createFrameListener());
  }

  /**
   * Builds the dispose callback, which detaches both listeners from the frame it is given,
   * skipping any already null, and then nulls them so a second run does nothing. The layout
   * listener is removed only while the frame still has a session.
   */
  private FrameDisposeListener createFrameListener() {
    return frame -> {
      if (frameListener != null) {
        frame.removeListener(ViewChangeEvent.class, frameListener);
      }
      if (frame.getSession() != null
          && layoutListener != null) {
        frame.getSession().getLayout().removeLayoutListener(layoutListener);
      }
      frameListener = null;
      layoutListener = null;
    };
  }

  @Override
  public void destroy() {
    // Do not do anything when we've been destroyed.
    if (getSession() == null) {
      return;
    }
    // Runs after the null-session check, so getSession() is non-null here; nulling layoutListener
    // afterwards makes a later frame dispose skip its own removal.
    if (layoutListener != null) {
      getSession().getLayout().removeLayoutListener(layoutListener);
    }
    this.controller = null;
    super.destroy();
    this.layoutListener = null;
  }

  private LayoutListener createLayoutListener() {
    return new LayoutListener() {
      @Override
      public void layoutChanged(LayoutEvent e) {
        updateStudyButtonStates();
      }

    };
  }

  @Override
  public boolean extendMenu(MenuType menuType, MinimalMenuInterface minimalMenuInterface) {
    // Returns true when items were added. The report and export menus always get one, and the
    // utility menu gets items only when the controller has a feature adapter; every other menu
    // type yields false.
    if (menuType == FrameMenuTypes.REPORT_MENU) {
      minimalMenuInterface.add(createMenuItem(reportViewerAction));
      return true;
    } else if (menuType == FrameMenuTypes.EXPORT_MENU) {
      minimalMenuInterface.addSeparator();
      minimalMenuInterface.add(createMenuItem(reportExportAction));
      return true;
    } else if (menuType == FrameMenuTypes.UTILITY_MENU) {
      if (this.controller.getFeatureAdapter() != null) {
        this.controller.getFeatureAdapter().extendUtilityMenu(minimalMenuInterface);
        return true;
      }
    }
    return false;
  }

  @Override
  public void extendStudyDescriptionPanel(JComponent panel, Study item) {
    panel.add(createStudyButton(item));
    // createStudyButton has just stored the action under this study, so the lookup finds it; the
    // initial state checks only enabledOrderIds, not the enabled flag.
    studyButtonActions.get(item).setEnabled(enabledOrderIds.contains(getOrderIdForStudy(item)));
  }

  private JComponent createStudyButton(Study study) {
    final String accession = study.getAccessionNumber();

    Action action = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        showReport(accession, viewingFrame);
      }
    };
    action.putValue(Action.SMALL_ICON, IconLoader.getIcon("reports_small.png"));
    action.putValue(Action.LARGE_ICON_KEY, IconLoader.getIcon("reports_small.png"));
    action.putValue(
      Action.SHORT_DESCRIPTION,
      WorklistMessages
          .getLocalizedString("WorklistViewingFrameExtender.DisplayReportsForThisStudy.Tooltip"));
    JButton reportButton = new JButton(action);
    reportButton.setBorder(null);
    reportButton.setOpaque(false);
    // The map holds Study keys weakly, so an entry goes once the study is no longer otherwise
    // referenced. A second button for the same study replaces the earlier entry, and only the
    // newest action is updated afterwards.
    studyButtonActions.put(study, action);
    return reportButton;
  }

  private static SeriesHeader getSeriesHeader(Viewer.Gui.Mainframe.MainframeEvent event) {
    Dataset dataset = event.getViewingArea().getCurrentPane().getDataset();
    return dataset.getEntry(dataset.getCurrentIndex()).getSeriesHeader();
  }

  @Override
  public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
    if (category == ToolBarCategory.PACS) {
      toolBar.add(createButton(reportViewerAction));
    }
    return false;
  }

  @Override
  public void enableComponents(boolean enable) {
    this.enabled = enable;
    updateActionStates();
  }

  // package visibility
  boolean isReportActionEnabled() {
    return reportViewerAction.isEnabled();
  }

  /**
   * Example: with enableComponents(true) and the current series' order in enabledOrderIds, both
   * actions turn on. If no pane or series is current, the order id is null and both turn off
   * regardless of the flag.
   */
  private void updateActionStates() {
    OrderId orderId = getCurrentOrderId();
    boolean click = orderId != null && enabled && (enabledOrderIds.contains(orderId));
    reportViewerAction.setEnabled(click);
    reportExportAction.setEnabled(click);
  }

  private void updateStudyButtonStates() {
    for (Study study : studyButtonActions.keySet()) {
      OrderId orderId = getOrderIdForStudy(study);
      boolean enabled = orderId != null && enabledOrderIds.contains(orderId);
      studyButtonActions.get(study).setEnabled(enabled);
    }
  }

  /**
   * Walks viewing area, current pane, loaded series and series header, and a null at any step
   * yields null. A fresh StudyTimelineEntry is built each call, so matching against
   * enabledOrderIds relies on its equality rather than identity.
   */
  private OrderId getCurrentOrderId() {
    ViewingArea area = viewingFrame.getViewingArea();
    if (area == null) {
      return null;
    }
    SeriesView vae = area.getCurrentPane();
    if (vae == null) {
      return null;
    }

    LoadedSeries series = vae.getSeries();
    if (series == null) {
      return null;
    }
    SeriesHeader header = series.getSeriesHeader();
    return new StudyTimelineEntry(header);
  }

  private static OrderId getOrderIdForStudy(Study study) {
    return new StudyTimelineEntry(study);
  }

  @Override
  public ClosingMetadataResult confirmClosing(ClosingConfirmationUtilities.ClosingIntention closingIntention) {
    // Only VIEWER frames ask the controller to resolve the intention for the frame's workflow
    // item; any other frame type closes with an empty result.
    if (viewingFrame.getFrameType().equals(FrameType.VIEWER)) {
      return controller.resolveClosingIntention(viewingFrame.getLoadLifetimeManager().getWorkflowItemId(),
          closingIntention);
    } else {
      return SimpleClosingMetadataResult.EMPTY;
    }
  }

  @Override
  public ImmutableList<PreferencePane> getPreferencePanes() {
    return controller.getFeatureAdapter().getPreferencePanes();
  }

  @Override
  public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(
      Category category, PreferenceNodeInterface preferenceNodeInterface) {
    // Child node "/InteleWorklist" of the given node, the same path WorklistFrameExtender uses for
    // the worklist's user preferences.
    PreferenceNodeInterface preferenceNode =
        preferenceNodeInterface.preferenceNodeInterface("/" + "InteleWorklist");
    return controller.getFeatureAdapter().getTemplateEditorPanes(category, preferenceNode);
  }

  public void updateEnabledOrders(UniversalWorkflowItemId workflowItemId,
                                  Set<OrderId> orderIds) {
    // Updates for any workflow item other than this frame's active one are dropped, leaving all
    // action and button states unchanged.
    if (!isWorkflowItemActive(workflowItemId)) {
      return;
    }
    this.enabledOrderIds = orderIds;
    updateActionStates();
    updateStudyButtonStates();
  }

  private boolean isWorkflowItemActive(UniversalWorkflowItemId workflowItemId) {
    UniversalWorkflowItemId activeWorkflowItemId = viewingFrame
        .getLoadLifetimeManager().getWorkflowItemId();
    if (!Viewer.Gui.Mainframe.WorkflowItemIds.isValid(activeWorkflowItemId)) {
      return false;
    }
    return WorkflowItemMatcher.matches(activeWorkflowItemId, workflowItemId);
  }

  private void showReport(String accession, ViewingFrame context) {
    UniversalWorkflowItemId reportItemId = context.getLoadLifetimeManager().getWorkflowItemId();
    // No report is requested when the frame has no valid workflow item id. The menu and toolbar
    // action passes a null accession, and each study button passes its study's accession.
    if (!Viewer.Gui.Mainframe.WorkflowItemIds.isValid(reportItemId)) {
      return;
    }
    DebugUtilities.printTrace("Triggering showReport on worklist feature for accession: "
        + accession);
    controller.getFeatureAdapter().showReport(reportItemId, accession);
  }
}
