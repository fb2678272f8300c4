package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Checks the workflow items the viewer is asked to show.
 */
public final class WorkflowItems {

    private WorkflowItems() {
    }

    /** Whether the id names a real workflow item rather than none. */
    public static boolean isValidItemId(UniversalWorkflowItemId id) {
        return LoadUtilities.isAssociated(id);
    }

    /** Whether the viewer can open the item: it needs a patient and an accession number or a study. */
    public static boolean isSupportedWorkflowItem(UniversalWorkflowItemId id) {
        return isValidItemId(id) && id.getPatientId() != null
                && (id.getAccessionNumber() != null || id.getStudyInstanceUid() != null);
    }
}
