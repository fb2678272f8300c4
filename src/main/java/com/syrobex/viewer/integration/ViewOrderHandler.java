/*
 * Reads the active viewing frame and the integration connection from the shared settings on each
 * action, maps the frame's loaded workflow item to an order, and sends that order's patient ID and
 * accession number over the connection. Without a frame, a connection or an order, nothing is
 * sent, and a missing order is only traced.
 */
package com.syrobex.viewer.integration;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.WorkflowOrderIds;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.CompletableFuture;

/**
 * The "view order in RIS" action: sends the order of the active viewing window to the RIS.
 */
public class ViewOrderHandler implements ActionListener {
    private final PreferenceFeatureState settings;

    public ViewOrderHandler(PreferenceFeatureState settings) {
        this.settings = settings;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ViewingFrame frame = settings.getSession().getActiveMainframe();
        IntegrationConnection connection = settings.getConnection();
        if (frame == null || connection == null) {
            return;
        }
        UniversalWorkflowItemId itemId = frame.getLoadLifetimeManager().getWorkflowItemId();
        OrderId order = itemId == null ? null : WorkflowOrderIds.toOrderId(itemId);
        if (order == null) {
            DebugManager.getDefault().printTrace(connection.getName() + ": no order open to view");
            return;
        }
        // Null identifiers go out as empty strings, so sendOrder always gets two non-null values.
        String patientId = order.getPatientId() == null ? "" : order.getPatientId();
        String accession = order.getAccessionNumber() == null ? "" : order.getAccessionNumber();
        // runAsync moves the send off the event thread; the returned future is dropped, so a
        // failed send is not observed here.
        CompletableFuture.runAsync(() -> connection.sendOrder(patientId, accession));
    }
}
