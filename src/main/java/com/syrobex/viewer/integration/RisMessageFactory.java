package com.syrobex.viewer.integration;

/**
 * Builds the message that tells a RIS to open an order.
 */
public interface RisMessageFactory {
    String createMessage(String patientId, String accession);
}
