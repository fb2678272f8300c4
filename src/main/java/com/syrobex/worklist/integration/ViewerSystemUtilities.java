package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

/**
 * Compares workflow items the way the viewer sees them: as the orders they stand for.
 */
public final class ViewerSystemUtilities {

    /** Gives the order a workflow item stands for. */
    public interface OrderIdConverter {
        OrderId convert(UniversalWorkflowItemId workflowItemId);
    }

    private ViewerSystemUtilities() {
    }

    /** Whether the two items stand for the same order; two absent items are equivalent. */
    public static boolean isEquivalent(UniversalWorkflowItemId item1, UniversalWorkflowItemId item2,
            OrderIdConverter converter) {
        if (item1 == null || item2 == null) {
            return item1 == item2;
        }
        return item1.equals(item2) || Objects.equals(converter.convert(item1), converter.convert(item2));
    }
}
