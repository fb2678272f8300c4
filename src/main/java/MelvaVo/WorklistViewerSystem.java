/*
 * Implements the worklist's ViewerSystem for one ViewerSession. Worklist requests such as open,
 * dictate, refresh, close, put aside, prefetch and make current become OrderLauncher and frame
 * calls, with load types forced to VIEW when the session is de-identified. Viewer-side changes go
 * back to the worklist through the listener given to setViewerListener. They come from two
 * sources: the session's WorkItemEvents, and a WorklistEventConverter whose listener forwards
 * current and closed events and asks the worklist to confirm closing. Mediator progress calls keep
 * one pending ProgressPanelHandler that shows or hides glass-pane panels, and dispose detaches the
 * converter's layout listener.
 */
package MelvaVo;

import static java.util.Optional.of;
import static java.util.Optional.ofNullable;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GlassPaneManager;

import Viewer.Event.OrderClosingFinishedEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.OrderLauncher;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowFrameUtilities;
import Viewer.Handler.LogoutHandler;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.DictationLockErrorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.viewer.dicomscp.LocalImageCounter;
import com.syrobex.viewer.im.ChatController;
import com.syrobex.viewer.mainframe.load.FramePredicates;
import com.syrobex.viewer.thumbnails.ThumbnailsController;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.OrderPrefetchListener;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

public class WorklistViewerSystem implements ViewerSystem {
    /**
     * Stays null until setViewerListener is called. The fire methods skip sending while it is
     * null, and gatherClosingMetadata throws IllegalStateException.
     */
    private WorkflowViewerListener viewerListener = null;
    private final WorklistEventConverter eventConverter;

    /**
     * Passed to showProgressPanel as its timeout: 8000 ms while an order loads and 10000 ms while
     * an order is parked.
     */
    private static final int showProgressTimeoutMillis = 8 * 1000; // ms
    private static final int parkingTimeoutMillis = 10 * 1000; // ms
    final ViewerSession session;
    /**
     * Holds at most one handler. Each mediator call cancels the previous handler before creating a
     * new one, so a later show or hide replaces an earlier one that is still pending.
     */
    private Optional<ProgressPanelHandler> progressPanelTask = Optional.empty();


    public WorklistViewerSystem(ViewerSession session) {
        this.session = session;

        // The tab listener made here becomes the converter's default closing tab listener.
        eventConverter = new WorklistEventConverter(session, createTabListener());
        // The worklist hears of each order a window has loaded as its current order, and of each
        // order a window closes (the window itself, Close all, or another order in its place).
        session.addListener(WorkItemEvent.class, (EventListener<WorkItemEvent>) event -> {
            if (event.getEventType() == WorkItemEvent.LOADED) {
                // Events from the session are wrapped in an OrderEvent that carries only the item
                // id and are forwarded to the worklist listener.
                fireOrderCurrent(new OrderEvent(event.getWorkflowItemId()));
            } else if (event.getEventType() == WorkItemEvent.CLOSED) {
                fireOrderClosed(new OrderEvent(event.getWorkflowItemId()));
            }
        });
        // The converter's listener forwards current and closed events to the worklist and routes
        // confirmClosing back through confirmClosing in this class. Closing metadata must never
        // arrive this way, so that method throws.
        eventConverter.setViewerListener(new WorkflowViewerListener() {
            @Override
            public void orderCurrent(OrderEvent event) {
                fireOrderCurrent(event);
            }

            @Override
            public void orderClosed(OrderEvent event) {
                fireOrderClosed(event);
            }

            @Override
            public ClosingMetadataResult confirmClosing(
                    UniversalWorkflowItemId itemId,
                    ClosingIntention intention) {
                return WorklistViewerSystem.this.confirmClosing(itemId, intention);
            }

            @Override
            public void sendClosingMetadata(
                    CollectedClosingMetadata closingMetadata) {
                throw new IllegalStateException("The closing metadata was requested through the worklist, which should never happen");
            }
        });
    }

    @Override
    public void dictateOrder(UniversalWorkflowItemId itemId, String patientName) {
        // Dictation passes empty Optionals for both the tab listener and the locking handler. The
        // other open methods supply NULL_INSTANCE as the locking handler.
        OrderLauncher.openOrder(
                itemId,
                session,
                patientName,
                adjustLoadType(WorklistLoadType.DICTATE),
                Optional.empty(),
                Optional.empty());
    }

    /**
     * Open order in the view mode
     */
    @Override
    public void viewOrder(
            UniversalWorkflowItemId itemId,
            String patientName,
            OrderClosingTabListener closingTabListener
    ) {
        openOrder(itemId, patientName, closingTabListener, WorklistLoadType.VIEW);
    }

    /**
     * Open order in the Review mode
     */
    @Override
    public void openForReportReview(
            UniversalWorkflowItemId itemId,
            String patientName,
            OrderClosingTabListener closingTabListener
    ) {
        openOrder(itemId, patientName, closingTabListener, WorklistLoadType.REPORT_REVIEW);
    }

    @Override
    public void peerReviewOrder(
            UniversalWorkflowItemId itemId,
            String patientName,
            OrderClosingTabListener closingTabListener
    ) {
        openOrder(itemId, patientName, closingTabListener, WorklistLoadType.PEER_REVIEW);
    }

    private void openOrder(
            UniversalWorkflowItemId itemId,
            String patientName,
            OrderClosingTabListener closingTabListener,
            WorklistLoadType loadType) {
        // A null closingTabListener becomes an empty Optional. Locking errors go to NULL_INSTANCE.
        OrderLauncher.openOrder(
                itemId,
                session,
                patientName,
                adjustLoadType(loadType),
                ofNullable(closingTabListener),
                Optional.of(WorklistLockingErrorHandler.NULL_INSTANCE)
        );
    }

    private WorklistLoadType adjustLoadType(WorklistLoadType intendedType) {
        // In a de-identified session every requested type becomes VIEW. For example, DICTATE is
        // opened as VIEW.
        return session.getDeIdentificationManager().isDeIdentified() ? WorklistLoadType.VIEW : intendedType;
    }

    @Override
    public void refreshOrder(UniversalWorkflowItemId itemId) {
        // Refreshes use the NULL_INSTANCE tab listener.
        OrderLauncher.refreshOrder(itemId, session, of(OrderClosingTabListener.NULL_INSTANCE));
    }

    @Override
    public void openOrderInUnknownMode(
            UniversalWorkflowItemId itemId,
            String patientName,
            OrderClosingTabListener closingTabListener,
            boolean checkForLocks) {
        Optional<WorklistLockingErrorHandler> lockingErrorHandler;
        // With checkForLocks set, lock errors are reported through DictationLockErrorUtilities,
        // which is given closeOrder as its close action. Without it they go to NULL_INSTANCE.
        if (checkForLocks) {
            lockingErrorHandler = of(createLockingErrorHandler(closingTabListener));
        } else {
            lockingErrorHandler = of(WorklistLockingErrorHandler.NULL_INSTANCE);
        }
        OrderLauncher.openOrder(
                itemId,
                session,
                patientName,
                adjustLoadType(WorklistLoadType.UNKNOWN_INTENTION),
                ofNullable(closingTabListener),
                lockingErrorHandler);
    }

    @Override
    public void finishedLoadingOrderInMediator() {
        // Cancels any show or hide still pending, so that a late show cannot cover the frame after
        // loading has finished.
        if (progressPanelTask.isPresent()) {
            progressPanelTask.get().cancel();
        }
        // hideProgress removes the panel and re-enables closing that showProgress disabled.
        final Consumer<ViewingFrame> hideAction = frame -> hideProgress(frame);
        final Runnable thenAction = () -> {
            // Each call creates its own single-thread executor. It waits 500 ms and then focuses
            // the active frame through invokeNowOrLater.
            ScheduledExecutorService execServ = Executors.newSingleThreadScheduledExecutor();
            execServ.schedule(() -> {
                       EventQueueUtilities.invokeNowOrLater(() -> {
                           focusViewerFrame();
                       });
                   },
                    500,
                    TimeUnit.MILLISECONDS);
            // The already scheduled task still runs; the thread ends afterwards.
            execServ.shutdown();
        };

        progressPanelTask = of(new ProgressPanelHandler("hideProgressPanel", hideAction, thenAction));
    }

    @Override
    public void orderLoadingInMediator(UniversalWorkflowItemId itemId, String message) {
        // Cancels any pending show or hide before replacing it. This handler has no follow-up
        // action.
        if (progressPanelTask.isPresent()) {
            progressPanelTask.get().cancel();
        }
        final Consumer<ViewingFrame> showAction =
                frame -> showProgress(frame, message, itemId, showProgressTimeoutMillis);

        progressPanelTask = of(new ProgressPanelHandler("showProgressPanel", showAction, () -> {}));
    }

    @Override
    public void orderParkingInMediator(UniversalWorkflowItemId itemId, String message) {
        // Parking follows the same pattern as loading but uses the longer parking timeout.
        if (progressPanelTask.isPresent()) {
            progressPanelTask.get().cancel();
        }

        final Consumer<ViewingFrame> showAction =
                frame -> showProgress(frame, message, itemId, parkingTimeoutMillis);

        progressPanelTask = of(new ProgressPanelHandler("showProgressPanel", showAction, () -> {}));
    }

    private static void showProgress(
            ViewingFrame frame,
            String message,
            UniversalWorkflowItemId desiredItemId,
            long timeoutMillis) {
        // Closing is disabled on every frame passed in. A frame holding the desired item gets a
        // progress panel with the timeout, and any other frame gets a blocking panel. For example,
        // while order A loads, a frame showing B is blocked without a message.
        UniversalWorkflowItemId currentItemId = frame.getLoadLifetimeManager().getWorkflowItemId();

        DebugUtilities.printTrace("IvFacade is disabling window close event on frame: " + currentItemId);
        frame.setCloseEnabled(false);
        GlassPaneManager glassPaneManager = frame.getGlassPaneManager();
        if (desiredItemId.equals(currentItemId)) {
            glassPaneManager.showProgressPanel(message, timeoutMillis);
        } else {
            glassPaneManager.showBlockingPanel();
        }
    }

    /**
     * Undoes both effects of showProgress.
     */
    private static void hideProgress(ViewingFrame frame) {
        frame.getGlassPaneManager().hideProgressPanel();

        DebugUtilities.printTrace("IvFacade is enabling window close event on frame: " + frame.getLoadLifetimeManager().getWorkflowItemId());
        frame.setCloseEnabled(true);
    }


    @Override
    public void makeCurrent(UniversalWorkflowItemId itemId) {
        // The search frame is made non-focusable only for the duration of the makeCurrent call and
        // then restored.
        session.getSearchFrame().setFocusableWindowState(false);

        OrderLauncher.makeCurrent(itemId, session);

        session.getSearchFrame().setFocusableWindowState(true);
    }

    @Override
    public void prefetchOrder(
            WorkflowItemId id,
            List<String> patientInfo,
            OrderPrefetchListener listener) {
        OrderPrefetcher.prefetch(id, patientInfo, listener, session);
    }

    @Override
    public void closeOrder(UniversalWorkflowItemId itemId) {
        for (ViewingFrame frame : framesForOrder(itemId)) {

            // If this is the only frame, don't close it, just clear the layout.
            if (frame.getSession().getMainframeCount() == 1) {
                frame.clearLayout();
            } else {
                frame.close();
            }
        }
    }

    @Override
    public void finishedOrderClosing(UniversalWorkflowItemId id) {
        // The event is published through invokeNowOrLater rather than on the calling thread.
        EventQueueUtilities.invokeNowOrLater(() -> {
            session.getEventBus().publish(new OrderClosingFinishedEvent(id));
        });
    }

    @Override
    public void putAside(UniversalWorkflowItemId uwId, boolean aside) {
        for (ViewingFrame frame : framesForOrder(uwId)) {
            frame.putAside(aside);
        }
    }

    /**
     * Only VIEWER frames holding this item are returned. They are collected into a new set, so
     * closing frames while looping over the result does not change what is being iterated.
     */
    private Collection<ViewingFrame> framesForOrder(UniversalWorkflowItemId uwId) {
        // Make copy of frames so it's safe to iterate.
        return session.getMainframes().stream()
                      .filter(frame -> frame.getFrameType() == FrameType.VIEWER)
                      .filter(frame -> frame.getLoadLifetimeManager().getWorkflowItemId().equals(uwId))
                      .collect(Collectors.toSet());
    }

    /**
     * Returns the first frame in model order that matches FramePredicates for the item, or null
     * when none does.
     */
    private ViewingFrame findViewerFrame(UniversalWorkflowItemId itemId) {
        Predicate matchingFrameWindow = FramePredicates.matchingFramePredicate(itemId);

        for (ViewingFrame window : session.getMainframeModel().getFrames()) {

            if (matchingFrameWindow.apply(window)) {
                return window;
            }
        }

        return null;
    }

    @Override
    public void gatherClosingMetadata(UniversalWorkflowItemId id, ClosingIntention intention) {
        if (viewerListener == null) {
            throw new IllegalStateException("IvFacade:mViewerListener is not initialized");
        }
        final ViewingFrame frame = findViewerFrame(id);
        // For a found frame the gathered metadata is wrapped with the id and sent, and failures go
        // to the logging handler. Without a frame, an empty metadata list is sent later through
        // invokeLater, so the worklist still gets a reply.
        if (frame != null) {
            WorkflowFrameUtilities.gatherClosingMetadata(
                    frame,
                    (collectedClosingMetadata) -> {
                        final CollectedClosingMetadata metadata =
                                new CollectedClosingMetadata(id, collectedClosingMetadata);
                        viewerListener.sendClosingMetadata(metadata);
                    },
                    TaskExceptionHandler.LOGGING_HANDLER,
                    intention);
        } else {
            DebugUtilities.printWarning("IvFacade:No viewing frame is associated with id " + id);
            SwingUtilities.invokeLater(
                    () ->  {
                        viewerListener.sendClosingMetadata(
                                new CollectedClosingMetadata(id, new ArrayList<>()));
                    });
        }
    }

    @Override
    public void setViewerListener(WorkflowViewerListener listener) {
        viewerListener = listener;
    }

    private void fireOrderClosed(OrderEvent event) {
        // Without a worklist listener, the event is dropped.
        if (viewerListener != null) {
            viewerListener.orderClosed(event);
        }
    }

    final void fireOrderCurrent(OrderEvent event) {
        if (viewerListener != null) {
            viewerListener.orderCurrent(event);
        }
    }

    private void focusViewerFrame() {
        ViewingFrame frame = session.getActiveMainframe();
        // Nothing is focused when the session has no active main frame.
        if (frame != null) {
            DebugUtilities.printTrace("IvFacade: FOCUS on " + frame.getLoadLifetimeManager().getWorkflowItemId());

            frame.focusFrame();
        }
    }

    /**
     * Reached from the converter's listener. The worklist listener decides the result.
     */
    ClosingMetadataResult confirmClosing(UniversalWorkflowItemId uwId, ClosingIntention intention) {
        DebugUtilities.printTrace("IvFacade: fireConfirmClosing called for " + uwId);
        return viewerListener.confirmClosing(uwId, intention);
    }

    @Override
    public Map<String, Integer> getLocalImageCount(Set<String> uids)
            throws IOException, IllegalArgumentException {
        // A new counter is created for each call.
        return new LocalImageCounter().countImages(uids);
    }

    public void dispose() {
        eventConverter.detachLayoutListener();
    }

    @Override
    public void notifyOfNewPriorOrders(UniversalWorkflowItemId itemId, Set<OrderId> priors) {

        // Only frames that have a ReportViewerFrameExtender get the new prior orders. Other frames
        // are skipped.
        for (final ViewingFrame frame : session.getMainframes()) {
            final ReportViewerFrameExtender reportExtender =
                    frame.getFrameExtenderList().getExtender(ReportViewerFrameExtender.class);
            if (reportExtender == null) {
                continue;
            }
            reportExtender.updateEnabledOrders(itemId, priors);
        }
    }

    @Override
    public void patientPriorOrderSelected(UniversalWorkflowItemId itemId, OrderId priorOrder) {
        ViewingFrame frame = OrderFrameFinder.findFrame(session, itemId);
        // Nothing happens if no frame shows the item.
        if (frame == null) {
            return;
        }

        ThumbnailsController.forFrame(frame).selectPriorOrder(priorOrder);
    }

    @Override
    public void setChatStatusMessage(String message) {
        ChatController controller = session.getFeatureSessionState(ChatController.class);
        // Nothing happens if the session has no chat controller.
        if (controller == null) {
            return;
        }

        controller.setStatusMessage(message);
    }

    private WorklistLockingErrorHandler createLockingErrorHandler(
            final OrderClosingTabListener closingTabListener) {
        return new WorklistLockingErrorHandler() {

            @Override
            public void lockError(
                    String localizedMessage,
                    String dialogTitle,
                    boolean toDisplayDialog,
                    UniversalWorkflowItemId id,
                    boolean canUserRetry) {
                // closeOrder is passed as the action to close the order's frames.
                DictationLockErrorUtilities.handleError(
                        localizedMessage, dialogTitle, toDisplayDialog, id, WorklistViewerSystem.this::closeOrder);
            }

            @Override
            public void unknownLockingError(
                    String localizedMessage,
                    UniversalWorkflowItemId id,
                    boolean toDisplayDialog) {
                // Unknown errors always request a dialog, whatever toDisplayDialog says, and use a
                // localized title.
                DictationLockErrorUtilities.handleError(
                        localizedMessage,
                        Messages.getLocalizedString("IvFacade.Warning.Error.Title"),
                        true,
                        id,
                        WorklistViewerSystem.this::closeOrder
                );
            }
        };
    }

    private OrderClosingTabListener createTabListener() {
        return new OrderClosingTabListener() {

            @Override
            public void returnToOriginatingTab(UniversalWorkflowItemId id) {
                // When there is no search frame nothing happens. Otherwise its "PatientSearch" tab
                // is selected.
                SearchFrame searchFrame = session.getSearchFrame();
                if (searchFrame == null) {
                    return;
                }

                DebugManager.getDefault().printTrace("Setting focus on Search tab since " +
                                                     "the last patient record tab was closed (" + id +
                                                     ") and it was launched from there");
                searchFrame.selectTab("PatientSearch");
            }
        };
    }

    @Override
    public void logout() {
        // Logout is delegated to LogoutHandler.
        LogoutHandler.logout();
    }
}
