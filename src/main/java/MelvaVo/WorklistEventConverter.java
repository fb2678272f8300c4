/*
 * Tracks which workflow item is this session's active order and reports changes as OrderEvents to
 * one WorkflowViewerListener. The constructor registers a layout listener on the session's layout
 * manager, which stays registered until detachLayoutListener is called. When a main frame is
 * removed while an item is active, unloadOrder validates the frame and fires orderClosed.
 * makeOrderCurrent, loadNewOrder and bringOrderToFront each lead to setActiveOrder, which records
 * the id, activates the session and fires orderCurrent. Nothing is fired until setViewerListener
 * supplies a listener.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowFrameUtilities;
import Viewer.Layout.MainframeLayoutEvent;
import Viewer.Layout.MainframeLayoutListener;
import Viewer.Layout.MainframeLayoutManager;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Optional;

/**
 * This class is responsible for converting Viewer events to worklist {@link OrderEvent}s and
 * firing them to the {@link WorkflowViewerListener}.
 */
public class WorklistEventConverter {
    /**
     * A null value means no order is active. setActiveOrder sets it, and forgetActiveItem and
     * unloadOrder clear it.
     */
    private UniversalWorkflowItemId activeItemId = null;
    private final ViewerSession session;
    /**
     * loadNewOrder uses this handler when the caller passes no locking handler. It only writes
     * trace lines.
     */
    private final WorklistLockingErrorHandler lockingErrorHandler;
    private final MainframeLayoutManager layoutManager;
    private final MainframeLayoutListener layoutListener;
    /**
     * loadNewOrder uses this tab listener when the caller passes none.
     */
    private final OrderClosingTabListener closingTabListener;
    /**
     * May be null. While it is null, setActiveOrder still updates state and activates the session,
     * but no events are sent.
     */
    private WorkflowViewerListener viewerListener;
    final Log logger;

    public WorklistEventConverter(ViewerSession session, OrderClosingTabListener closingTabListener) {
        this.session = session;
        this.closingTabListener = closingTabListener;
        logger = PrefixLogger.createWithName("EventConverter");
        // The listener must exist before addLayoutListener is called with it. The same instance is
        // kept so detachLayoutListener can remove it.
        layoutListener = createLayoutListener();
        layoutManager = session.getLayout();
        layoutManager.addLayoutListener(layoutListener);
        lockingErrorHandler = createLockingErrorHandler();
    }

    /**
     * Removes the layout listener added by the constructor. After this, frame removals no longer
     * fire orderClosed.
     */
    public void detachLayoutListener() {
        layoutManager.removeLayoutListener(layoutListener);
    }

    /**
     * The default locking error handler only logs the errors.
     */
    private WorklistLockingErrorHandler createLockingErrorHandler() {
        return new WorklistLockingErrorHandler() {

            @Override
            public void lockError(
                    String localizedMessage,
                    String dialogTitle,
                    boolean toDisplayDialog,
                    UniversalWorkflowItemId id,
                    boolean canUserRetry) {
                logger.printTrace("Lock error for order " + id + ": " + localizedMessage);
            }

            @Override
            public void unknownLockingError(
                    String localizedMessage,
                    UniversalWorkflowItemId id,
                    boolean toDisplayDialog) {
                logger.printTrace("Unknown locking error for order " + id + ": " + localizedMessage);
            }
        };
    }

    public void setViewerListener(WorkflowViewerListener viewerListener) {
        this.viewerListener = viewerListener;
    }

    private MainframeLayoutListener createLayoutListener() {
        return new MainframeLayoutListener() {

            @Override
            public boolean onMainframeShown(
                    MainframeLayoutEvent event) {
                /* Ignore event */
                return false;
            }

            @Override
            public boolean onMainframeAdded(
                    MainframeLayoutEvent event) {
                // do nothing
                return false;
            }

            @Override
            public boolean onMainframeRemoved(
                    MainframeLayoutEvent event) {
                ViewingFrame frame = event.getMainframe();

                // A removal is ignored while no order is active. Otherwise unloadOrder runs even
                // when the removed frame holds a different order than the active one.
                if (activeItemId != null) {
                    unloadOrder(frame, false);
                }

                return false;
            }
        };
    }

    /**
     * Throws IllegalStateException if the frame's item id is null, is invalid, or is shared with
     * another frame. isAdjusting only goes into the trace line and is not part of the fired event.
     */
    private void unloadOrder(ViewingFrame frame, boolean isAdjusting) {
        UniversalWorkflowItemId mainframeItemId = frame.getLoadLifetimeManager().getWorkflowItemId();
        if (mainframeItemId == null) {
            throw new IllegalStateException(
                    "getUniversalWorkflowItemId() cannot be return null.");
        } else if (!WorkflowFrameUtilities.isValid(mainframeItemId)) {
            throw new IllegalStateException(
                    "Cannot unload an invalid UniversalWorkflowItemId.");
        } else if (!isSingleFrameForOrder(frame)) {
            throw new IllegalStateException(
                    "EventConverter assumes one frame per order");
        }

        // activeItemId is cleared only when the closing frame holds the active order. For example,
        // with A active and a frame holding B removed, A stays active and a close for B is still
        // fired.
        if (activeItemId != null && activeItemId.equals(mainframeItemId)) {
            activeItemId = null;
        }

        fireOrderClosed(mainframeItemId, isAdjusting);
    }

    /**
     * Returns false if any other frame with a valid id has the same item id; frames are compared
     * by identity. It returns true when no other frame matches, including when the frame itself is
     * absent from the model.
     */
    private boolean isSingleFrameForOrder(ViewingFrame frame) {
        UniversalWorkflowItemId itemId = frame.getLoadLifetimeManager().getWorkflowItemId();

        for (ViewingFrame otherFrame : session.getMainframeModel().getFrames()) {
            // Are there two or more mainframes with the same id?
            if (WorkflowFrameUtilities.isValid(otherFrame.getLoadLifetimeManager().getWorkflowItemId())) {
                if (otherFrame.getLoadLifetimeManager().getWorkflowItemId().equals(itemId)) {
                    if (frame != otherFrame) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private void loadNewOrder(
            UniversalWorkflowItemId id,
            String patientName,
            WorklistLoadType intention,
            Optional<OrderClosingTabListener> closingTabListener,
            Optional<WorklistLockingErrorHandler> lockHandler) {
        // A different order is being displayed, so the active item is forgotten.
        if (!id.equals(activeItemId)) {
            forgetActiveItem();
        }

        logger.printTrace("Loading new order: " + id + " with load type " + intention);
        // An empty Optional falls back to this converter's default locking handler and closing tab
        // listener.
        setActiveOrder(id, patientName, intention, lockHandler.orElse(lockingErrorHandler), closingTabListener.orElse(this.closingTabListener));
    }

    /**
     * Does nothing unless id is already the active order. In that case it refires orderCurrent
     * with NO_LOAD and null handlers.
     */
    private void bringOrderToFront(UniversalWorkflowItemId id, String patientName) {
        if (activeItemId == null) {
            return;
        } else if (activeItemId.equals(id)) {
            logger.printTrace("Bring Order to front: " + id);
            setActiveOrder(
                    id,
                    patientName,
                    WorklistLoadType.NO_LOAD,
                    (WorklistLockingErrorHandler)null,
                    (OrderClosingTabListener)null);
        }
    }

    final void makeOrderCurrent(UniversalWorkflowItemId id, String patientName) {
        if (activeItemId != null) {
            // Only skips when the same order is active and this converter's session is also the
            // current one. For example, if the same id is active but another session is current,
            // the event is sent again and this session is reactivated.
            if (activeItemId.equals(id)
                    && SessionManager.getInstance().getCurrentSession() == session) {
                logger.printTrace("The order is already active: " + id);
                return;
            } else {
                forgetActiveItem();
            }
        }

        logger.printTrace("Sending make order current for: " + id);
        setActiveOrder(
                id,
                patientName,
                WorklistLoadType.NO_LOAD,
                (WorklistLockingErrorHandler)null,
                (OrderClosingTabListener)null);
    }

    private void forgetActiveItem() {
        logger.printTrace("Forgetting about active item: " + activeItemId);
        activeItemId = null;
    }

    private void setActiveOrder(
            UniversalWorkflowItemId id,
            String patientName,
            WorklistLoadType intention,
            WorklistLockingErrorHandler lockingErrorHandler,
            OrderClosingTabListener closingTabListener) {
        // The id is recorded before the listener check, so the active order is tracked even when
        // no listener is set.
        activeItemId = id;

        // Make Viewer AHK active.
        SessionManager.getInstance().activateSession(session);
        // Blank names are sent unformatted.
        if (!StringCheck.isStringBlank(patientName)) {
            patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
        }

        if (viewerListener == null) {
            return;
        }
        logger.printTrace("Firing Order Current: " + activeItemId);
        viewerListener.orderCurrent(
                new OrderEvent(
                        activeItemId,
                        intention,
                        lockingErrorHandler,
                        closingTabListener,
                        patientName));
    }

    private void fireOrderClosed(UniversalWorkflowItemId id, boolean isAdjusting) {
        if (viewerListener == null) {
            return;
        }
        logger.printTrace("Firing Order Closed: " + id + ", isAjusting=" + isAdjusting);
        // The closed event carries only the item id.
        viewerListener.orderClosed(new OrderEvent(id));
    }
}
