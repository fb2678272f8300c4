package com.syrobex.viewer.integration;

/**
 * Formats a typed text message for a RIS; an order is opened by its accession number.
 */
public interface RisMessageFormatter extends IntegrationMapper {
    /** The type of the message that opens an order. */
    String OPEN_ORDER = "OpenOrder";

    String format(String type, String text);

    @Override
    default String createMessage(String patientId, String accession) {
        return format(OPEN_ORDER, accession);
    }
}
