package Viewer.Gui.Mainframe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

/**
 * Converts the workflow item of a window to its order.
 */
public final class OrderIdConverter {

    private OrderIdConverter() {
    }

    /** The order of the item, or null for none. */
    public static OrderId toOrderId(UniversalWorkflowItemId id) {
        return LoadUtilities.toOrderId(id);
    }
}
