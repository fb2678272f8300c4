/*
 * Opens a workflow item in a session's viewer and announces the outcome as an OrderLoadedEvent on
 * the session's event bus. load first tries bringToFront, which uses shows to find a window
 * already displaying the item. Failing that, it searches the session's default data source, and
 * the results come back through a callback. When studies are found, a one-shot layout listener is
 * registered and the studies are loaded into a new window, so the loaded event is published only
 * once a window lays the item out.
 */
package Viewer.Gui.Mainframe;

import Viewer.Event.LayoutEvent;
import Viewer.Event.OrderLoadedEvent;
import Viewer.Layout.LayoutManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import DataModels.SearchFramework.Match;

import GuiUtilities.Event.EventListener;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.EventObject;
import java.util.Objects;
import java.util.Optional;

/**
 * Opens a workflow item (an order) in a viewing window of a session: a window already showing it
 * is brought to the front; otherwise the item's studies are searched in the session's data source
 * and loaded into a new window.
 */
public final class WorkflowItemLoader {

    private WorkflowItemLoader() {
    }

    public static void load(UniversalWorkflowItemId itemId, ViewerSession session, String patientName, WorklistLoadType loadType,
            Optional<OrderClosingTabListener> closingTabListener, Optional<WorklistLockingErrorHandler> lockingErrorHandler) {
        // An id rejected by WorkflowItems.isValidItemId ends the call with a warning, before
        // anything is searched or published.
        if (!WorkflowItems.isValidItemId(itemId)) {
            ViewerLog.warn("WorkflowItemLoader: no workflow item to open");
            return;
        }
        ViewerLog.info("WorkflowItemLoader: opening " + itemId + " of " + patientName + " (" + loadType + ")"
                + (closingTabListener.isPresent() ? ", with a tab listener" : "")
                + (lockingErrorHandler.isPresent() ? ", checking locks" : ""));
        // A window already showing the item is reported with loaded=false and alreadyLoaded=true,
        // against the active frame that bringToFront has just raised.
        if (bringToFront(itemId, session)) {
            publishLoaded(session, session.getMainframeModel().getActiveFrame(), itemId, false, true);
            return;
        }
        // When the item has an accession number, the search matches it together with the patient
        // id; otherwise it matches on the study instance UID.
        Match match = itemId.getAccessionNumber() != null
                ? LoaderUtilities.buildAccessionPatientMatch(itemId.getAccessionNumber(), itemId.getPatientId())
                : LoaderUtilities.buildStudyMatch(itemId.getStudyInstanceUid());
        // Only the session's default data source is searched.
        LoaderUtilities.searchModels(match, ImmutableList.of(session.getDefaultDataSource()), new CallAdapter<ImmutableList<DataModel>>() {
            @Override
            public void handleSuccess(ImmutableList<DataModel> models) {
                // When no study is found, the outcome is reported with loaded=false and
                // alreadyLoaded=false on the current active frame, or not at all if there is none.
                if (models.isEmpty()) {
                    ViewerLog.warn("WorkflowItemLoader: nothing found for " + itemId);
                    publishLoaded(session, session.getMainframeModel().getActiveFrame(), itemId, false, false);
                    return;
                }
                // The listener is registered before the load starts, so a LAYOUT_CREATED event
                // raised by the new window cannot slip past it.
                publishWhenLaidOut(session, itemId);
                LoaderUtilities.createSessionListener(session).load(models, LoadRequestType.LOAD_IN_NEW);
            }

            @Override
            public void handleException(Exception exception) {
                // A failed search is only logged, and no OrderLoadedEvent is published.
                ViewerLog.error("WorkflowItemLoader: search for " + itemId + " failed", exception);
            }
        });
    }

    /** Tells the session's bus, once a window lays out the item, that it was loaded there. */
    private static void publishWhenLaidOut(ViewerSession session, UniversalWorkflowItemId itemId) {
        session.addListener(LayoutEvent.class, new EventListener() {
            @Override
            public void eventReceived(EventObject event) {
                LayoutEvent layout = (LayoutEvent) event;
                ViewingFrame frame = layout.getFrame();
                // Only a LAYOUT_CREATED event for a window showing the item counts, and the
                // listener then removes itself, so the item is reported with loaded=true at most
                // once.
                if (layout.getType() == LayoutManager.LAYOUT_CREATED && frame != null && shows(frame, itemId)) {
                    session.removeListener(LayoutEvent.class, this);
                    publishLoaded(session, frame, itemId, true, false);
                }
            }
        });
    }

    private static boolean shows(ViewingFrame frame, UniversalWorkflowItemId itemId) {
        // A frame also counts when its layout's order has the same patient id and accession
        // number. Objects.equals treats two nulls as equal, so an item without an accession number
        // matches an order without one for the same patient.
        if (LoaderUtilities.matchingFramePredicate(itemId).apply(frame)) {
            return true;
        }
        OrderId order = frame.getLayoutManager().getOrder();
        return order != null && Objects.equals(order.getPatientId(), itemId.getPatientId())
                && Objects.equals(order.getAccessionNumber(), itemId.getAccessionNumber());
    }

    /** The outcome of opening the item, for integrations listening on the session's bus. */
    private static void publishLoaded(ViewerSession session, ViewingFrame frame, UniversalWorkflowItemId itemId,
            boolean loaded, boolean alreadyLoaded) {
        // With no frame to attach it to, no event is published.
        if (frame != null) {
            session.getEventBus().publish(new OrderLoadedEvent(frame, itemId, loaded, alreadyLoaded));
        }
    }

    /** Brings the window showing the item to the front; returns whether there was one. */
    static boolean bringToFront(UniversalWorkflowItemId itemId, ViewerSession session) {
        // When no frame satisfies shows, the method returns false and raises nothing.
        if (!LoaderUtilities.applyToFrames(session.getMainframeModel(), frame -> shows(frame, itemId))) {
            return false;
        }
        // The session's active frame is raised, and true is returned even when there is no active
        // frame.
        ViewingFrame frame = session.getMainframeModel().getActiveFrame();
        if (frame != null) {
            PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(frame);
        }
        return true;
    }
}
