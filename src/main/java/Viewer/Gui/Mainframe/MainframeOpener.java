/*
 * Turns a patient id and an accession number into a workflow item id, then passes it to the
 * workflow item loader with the caller's session, name, load type and closing-tab listener.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Optional;

/**
 * Opens the worklist item of a patient and accession number in a viewing window.
 */
public final class MainframeOpener {

    private MainframeOpener() {
    }

    public static void open(String patientId, String accession, ViewerSession session, String patientName, WorklistLoadType loadType,
            Optional<OrderClosingTabListener> closingTabListener) {
        // The item's third id part is null, and the locking error handler is empty.
        WorkflowItemLoader.load(new UniversalWorkflowItemId(accession, patientId, (String) null), session, patientName, loadType,
                closingTabListener, Optional.empty());
    }
}
