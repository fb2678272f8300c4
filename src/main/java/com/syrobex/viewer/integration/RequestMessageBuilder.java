package com.syrobex.viewer.integration;

/**
 * Builds the request sent to a RIS for an order.
 */
public interface RequestMessageBuilder extends IntegrationMapper {
    String buildRequest(String patientId, String accNumber);

    @Override
    default String createMessage(String patientId, String accession) {
        return buildRequest(patientId, accession);
    }
}
