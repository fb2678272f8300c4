package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Hands finished dictations over to the worklist server, which then marks their orders as
 * reported.
 */
public interface TransferManager {

    void transferCompletedDictation(UniversalWorkflowItemId itemId);
}
