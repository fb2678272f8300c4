package com.syrobex.viewer.integration;

/**
 * Reads the reply of a RIS to an open message.
 */
public interface RisReplyParser {
    /** Whether the reply acknowledges the open message of the order. */
    boolean isAcknowledged(String reply, String patientId, String accession);
}
