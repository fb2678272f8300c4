package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.Component;
import java.util.List;

public interface ClickViewManager {

    void show(String uid, String accession, Component parentComponent);

    void close(String uid);

    /**
     * Presentability can be checked for a single mrn and accession pair, or for a whole list of
     * orders.
     */
    boolean isPresentable(String mrn, String accession);

    boolean isPresentable(List<WorklistOrder> orders);

    ClickViewManager$AvailabilityStatus getStatus();

    ClickViewManager$ClickViewPreferences getPreferences();
}
