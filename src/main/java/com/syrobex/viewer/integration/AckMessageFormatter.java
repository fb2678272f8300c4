package com.syrobex.viewer.integration;

/**
 * Formats the acknowledgement a RIS sends back for an opened order.
 */
public interface AckMessageFormatter extends RisReplyParser {
    String formatAck(String patId, String accession);

    @Override
    default boolean isAcknowledged(String reply, String patientId, String accession) {
        return reply != null && reply.trim().equalsIgnoreCase(formatAck(patientId, accession).trim());
    }
}
