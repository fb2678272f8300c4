package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Gives the image availability manager of each open workflow item.
 */
public interface ImageAvailabilityStatusManagerProvider {
    /** The item's manager, made on first use. */
    ImageAvailabilityStatusManager getImageAvailabilityStatusManager(UniversalWorkflowItemId itemId);

    /** Forgets the item's manager once it is closed. */
    void removeImageAvailabilityStatusManager(UniversalWorkflowItemId itemId);
}
