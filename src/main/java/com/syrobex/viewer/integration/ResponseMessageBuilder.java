package com.syrobex.viewer.integration;

/**
 * Builds the reply expected from a RIS for a request; an empty reply means any reply will do.
 */
public interface ResponseMessageBuilder extends IntegrationListener {
    String buildResponse(String patientId, String uid);

    @Override
    default boolean isAcknowledged(String reply, String patientId, String accession) {
        String expected = buildResponse(patientId, accession);
        return expected == null || expected.isEmpty() || expected.trim().equalsIgnoreCase(reply == null ? "" : reply.trim());
    }
}
