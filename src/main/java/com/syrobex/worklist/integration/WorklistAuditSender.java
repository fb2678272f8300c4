package com.syrobex.worklist.integration;

/**
 * Sends the worklist's audit records to the PACS.
 */
public interface WorklistAuditSender {
    void auditDictationCompleted(String accession);
}
