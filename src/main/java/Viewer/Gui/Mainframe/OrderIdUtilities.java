package Viewer.Gui.Mainframe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

/**
 * Extracts the orders contained in a workflow item.
 */
public final class OrderIdUtilities {

    private OrderIdUtilities() {
    }

    /** The item's own order and those of its linked accession numbers. */
    public static ImmutableSet<OrderId> extractOrderIds(UniversalWorkflowItemId id) {
        return LinkedOrders.getLinkedOrderIds(id);
    }
}
