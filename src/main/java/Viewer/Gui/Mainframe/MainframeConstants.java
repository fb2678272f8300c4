package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Constants of the viewing windows.
 */
public final class MainframeConstants {

    /** The case id of a window that shows no case. */
    public static final UniversalWorkflowItemId NO_CASE_ID = LoadUtilities.NO_WORKFLOW_ITEM;

    private MainframeConstants() {
    }
}
