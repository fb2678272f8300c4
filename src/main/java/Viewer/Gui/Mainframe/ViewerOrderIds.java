package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * The order ids of the viewing windows.
 */
public final class ViewerOrderIds {

    /** The order of a window that shows none. */
    public static final UniversalWorkflowItemId NO_ORDER = LoadUtilities.NO_WORKFLOW_ITEM;

    private ViewerOrderIds() {
    }

    public static boolean isOrderValid(UniversalWorkflowItemId id) {
        return LoadUtilities.isAssociated(id);
    }
}
