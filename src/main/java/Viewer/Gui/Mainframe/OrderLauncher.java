package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Optional;

/**
 * Opens, refreshes and brings forward the orders of the worklist in the viewer.
 */
public final class OrderLauncher {

    private OrderLauncher() {
    }

    public static void openOrder(UniversalWorkflowItemId itemId, ViewerSession session, String patientName, WorklistLoadType loadType,
            Optional<OrderClosingTabListener> closingTabListener, Optional<WorklistLockingErrorHandler> lockingErrorHandler) {
        WorkflowItemLoader.load(itemId, session, patientName, loadType, closingTabListener, lockingErrorHandler);
    }

    /** Opens the order of the accession number of the patient. */
    public static void openOrderByAccession(String patientId, String accession, ViewerSession session, String patientName,
            WorklistLoadType loadType, Optional<OrderClosingTabListener> closingTabListener) {
        openOrder(new UniversalWorkflowItemId(accession, patientId, (String) null), session, patientName, loadType, closingTabListener,
                Optional.empty());
    }

    /** Loads the order again into the window that shows it, or into a new one. */
    public static void refreshOrder(UniversalWorkflowItemId itemId, ViewerSession session, Optional<OrderClosingTabListener> closingTabListener) {
        for (ViewingFrame frame : session.getMainframes()) {
            if (itemId.equals(frame.getLoadLifetimeManager().getWorkflowItemId())) {
                frame.getLoadLifetimeManager().resetLoad();
            }
        }
        WorkflowItemLoader.load(itemId, session, "", WorklistLoadType.VIEW, closingTabListener, Optional.empty());
    }

    /** Makes the window showing the order the active one. */
    public static void makeCurrent(UniversalWorkflowItemId itemId, ViewerSession session) {
        if (!WorkflowItemLoader.bringToFront(itemId, session)) {
            ViewerLog.info("OrderLauncher: no window shows " + itemId);
        }
    }
}
