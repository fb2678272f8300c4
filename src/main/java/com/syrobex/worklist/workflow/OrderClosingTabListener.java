package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Told when the last tab of an order closes, so the worklist can return to the tab the order was
 * opened from.
 */
public interface OrderClosingTabListener {
    /** A listener that does nothing. */
    OrderClosingTabListener NULL_INSTANCE = id -> { };

    void returnToOriginatingTab(UniversalWorkflowItemId id);
}
