package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Checks the workflow item ids of the viewing windows.
 */
public final class WorkflowItemIdValidator {

    private WorkflowItemIdValidator() {
    }

    /** Whether the id names a real workflow item rather than none. */
    public static boolean isValidWorkflowItemId(UniversalWorkflowItemId id) {
        return LoadUtilities.isAssociated(id);
    }
}
