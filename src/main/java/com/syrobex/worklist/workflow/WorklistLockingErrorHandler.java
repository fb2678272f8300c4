package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Handles the failures to lock an order for dictation.
 */
public interface WorklistLockingErrorHandler {
    /** A handler that ignores the errors. */
    WorklistLockingErrorHandler NULL_INSTANCE = new WorklistLockingErrorHandler() {
        @Override
        public void lockError(String localizedMessage, String dialogTitle, boolean toDisplayDialog,
                UniversalWorkflowItemId id, boolean canUserRetry) {
        }

        @Override
        public void unknownLockingError(String localizedMessage, UniversalWorkflowItemId id, boolean toDisplayDialog) {
        }
    };

    /** The order is locked by someone else or could not be locked. */
    void lockError(String localizedMessage, String dialogTitle, boolean toDisplayDialog,
            UniversalWorkflowItemId id, boolean canUserRetry);

    /** Locking failed for an unknown reason. */
    void unknownLockingError(String localizedMessage, UniversalWorkflowItemId id, boolean toDisplayDialog);
}
