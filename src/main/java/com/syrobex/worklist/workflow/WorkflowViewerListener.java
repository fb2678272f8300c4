package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataResult;
import com.syrobex.lib.desktoputilities.workflow.CollectedClosingMetadata;

/**
 * The worklist's side of the viewer: told of the orders becoming current or closed, and asked
 * whether an order may close.
 */
public interface WorkflowViewerListener {
    void orderCurrent(OrderEvent event);

    void orderClosed(OrderEvent event);

    /** Asks whether the order may close and why not. */
    ClosingMetadataResult confirmClosing(UniversalWorkflowItemId itemId, ClosingIntention intention);

    /** Gives the metadata the viewer collected before closing. */
    void sendClosingMetadata(CollectedClosingMetadata closingMetadata);
}
