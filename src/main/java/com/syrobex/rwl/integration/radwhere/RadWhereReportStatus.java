package com.syrobex.rwl.integration.radwhere;

/**
 * The status of a report in a RadWhere-based reporting program, as the program tells it.
 */
public interface RadWhereReportStatus {

    /** @return whether the report is finished, so only an addendum can follow */
    boolean isReported();

    /** @return whether the report is being written and not finished */
    boolean isInProgress();

    /**
     * Makes the status of one reporting program from the status text the program sends.
     */
    @FunctionalInterface
    interface RadWhereReportStatusCreator {
        RadWhereReportStatus create(String statusText);
    }
}
