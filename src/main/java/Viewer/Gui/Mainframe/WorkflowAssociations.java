package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

/**
 * Checks the association of a window with a workflow item and its order.
 */
public final class WorkflowAssociations {

    private WorkflowAssociations() {
    }

    /** The order of the item, or null for none. */
    public static OrderId getOrderId(UniversalWorkflowItemId id) {
        return LoadUtilities.toOrderId(id);
    }

    /** Whether the window is associated with a real workflow item. */
    public static boolean isValidAssociation(UniversalWorkflowItemId id) {
        return LoadUtilities.isAssociated(id);
    }

    /** Whether the order is one, not the order of no workflow item. */
    public static boolean isValidOrderId(OrderId orderId) {
        return orderId != null;
    }
}
