package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Helpers shared by the dictation systems.
 */
public final class DictationSystemUtilities {

    private DictationSystemUtilities() {
    }

    /**
     * The dictation state of an order whose report is kept by a third-party reporting program:
     * the system's algorithm decides from what the program told of the report and from whether
     * this session holds the item's dictation lock.
     */
    public static OrderDictationState determineThirdPartyOrderDictationState(WorklistOrder order,
            UniversalWorkflowItemId itemId, DictationLockController lockController,
            OrderDictationStateAlgorithm algorithm) {
        boolean locked = lockController != null && lockController.isLocked();
        OrderDictationState state = algorithm.determineState(order, locked);
        DebugUtilities.printTrace("Dictation state of order %s in item %s: %s (locked: %s)",
                order.getAccessionNumber(), itemId, state, locked);
        return state;
    }
}
