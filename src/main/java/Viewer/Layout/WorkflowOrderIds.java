package Viewer.Layout;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

/**
 * Maps workflow items to the orders of the viewer's layouts.
 */
public final class WorkflowOrderIds {

    private WorkflowOrderIds() {
    }

    /** The order of the item: its patient, accession number and study instance UID. */
    public static OrderId toOrderId(UniversalWorkflowItemId id) {
        return new StudyTimelineEntry(id.getPatientId(), id.getAccessionNumber(), id.getStudyInstanceUid());
    }
}
