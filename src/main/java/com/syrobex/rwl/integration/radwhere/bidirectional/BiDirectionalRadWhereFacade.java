package com.syrobex.rwl.integration.radwhere.bidirectional;

import java.util.List;

/**
 * The two-way link to a RadWhere-based reporting program: the viewer tells it which orders to
 * report and when they close, and it tells back how their reports stand.
 */
public interface BiDirectionalRadWhereFacade {

    /** Opens the report of these orders of a patient in the program. */
    void openReport(String patientId, List<String> accessionNumbers);

    /** Closes the report of these orders in the program. */
    void closeReport(List<String> accessionNumbers);

    /** Brings the program's window up or hides it. */
    void setApplicationVisible(boolean visible);

    boolean isApplicationVisible();

    /** The listener is told each report status the program sends; one listener at a time. */
    void setReportStatusListener(ReportStatusListener listener);

    /**
     * Told of the status text of an order's report as the program sends it.
     */
    @FunctionalInterface
    interface ReportStatusListener {
        void reportStatusChanged(String accessionNumber, String statusText);
    }
}
