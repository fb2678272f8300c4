/*
 * Holds one report chosen to go with a study on a DICOMDIR export: the study UID, report id,
 * accession key, order, order header and the options it is rendered with, all set once by the
 * constructor.
 */
package com.syrobex.viewer.export.dicomdir;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A report chosen to go on a DICOMDIR export with its study: the report, its order and the
 * options it is rendered with.
 */
public class ReportExportItem {
    private final String studyUid;
    private final String reportId;
    private final String accessionKey;
    private final Order order;
    private final OrderHeader orderHeader;
    private final Map<String, String> reportOptions;

    public ReportExportItem(String studyUid, String reportId, String accessionKey, Order order, OrderHeader orderHeader,
            Map<String, String> reportOptions) {
        this.studyUid = studyUid;
        this.reportId = reportId;
        this.accessionKey = accessionKey;
        this.order = order;
        this.orderHeader = orderHeader;
        // The options are copied into a LinkedHashMap that keeps their order, so later changes to
        // the caller's map do not reach the item; a null map throws NullPointerException, and
        // getReportOptions returns this copy itself.
        this.reportOptions = new LinkedHashMap<>(reportOptions);
    }

    public String getStudyUid() {
        return studyUid;
    }

    public String getReportId() {
        return reportId;
    }

    public String getAccessionKey() {
        return accessionKey;
    }

    public Order getOrder() {
        return order;
    }

    public OrderHeader getOrderHeader() {
        return orderHeader;
    }

    public Map<String, String> getReportOptions() {
        return reportOptions;
    }
}
