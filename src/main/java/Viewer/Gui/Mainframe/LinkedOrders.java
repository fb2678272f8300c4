package Viewer.Gui.Mainframe;

import Viewer.Layout.WorkflowOrderIds;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

/**
 * The orders a workflow item stands for: its own and those of its linked accession numbers.
 */
public final class LinkedOrders {

    private LinkedOrders() {
    }

    /** The order of the item and one per linked accession number; empty for no item. */
    public static ImmutableSet<OrderId> getLinkedOrderIds(UniversalWorkflowItemId id) {
        if (!LoadUtilities.isAssociated(id)) {
            return ImmutableSet.of();
        }
        ImmutableSet.Builder<OrderId> orders = ImmutableSet.builder();
        orders.add(WorkflowOrderIds.toOrderId(id));
        for (String accession : id.getLinkedAcccessionNumbers()) {
            orders.add(WorkflowOrderIds.toOrderId(new UniversalWorkflowItemId(accession, id.getPatientId(), (String) null)));
        }
        return orders.build();
    }
}
