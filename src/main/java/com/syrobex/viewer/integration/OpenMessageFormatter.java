package com.syrobex.viewer.integration;

/**
 * Formats the open message of an order from its patient id and accession number.
 */
public interface OpenMessageFormatter extends RisMessageFactory {
    String format(String patId, String accNum);

    @Override
    default String createMessage(String patientId, String accession) {
        return format(patientId, accession);
    }
}
