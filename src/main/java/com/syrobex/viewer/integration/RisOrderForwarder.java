package com.syrobex.viewer.integration;

import Viewer.Launch3rdParty.OrderEventListener;

import com.syrobex.worklist.integration.OrderId;

import java.util.concurrent.CompletableFuture;

/**
 * Drives a RIS connection from the session's orders: each order opened in the viewer is sent to
 * the RIS.
 */
public class RisOrderForwarder extends OrderEventListener {
    private final IntegrationConnection connection;

    public RisOrderForwarder(IntegrationConnection connection) {
        this.connection = connection;
    }

    public IntegrationConnection getConnection() {
        return connection;
    }

    @Override
    protected void onOrderChanged(OrderId orderId) {
        if (orderId.getAccessionNumber() != null || orderId.getPatientId() != null) {
            String patientId = toText(orderId.getPatientId());
            String accession = toText(orderId.getAccessionNumber());
            // Off the event thread: a RIS that does not answer must not freeze the viewer.
            CompletableFuture.runAsync(() -> connection.sendOrder(patientId, accession));
        }
    }

    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
