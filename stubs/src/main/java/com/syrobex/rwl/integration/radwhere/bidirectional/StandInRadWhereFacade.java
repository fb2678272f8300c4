package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.lib.logging.PrefixLogger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the link to the reporting program (a Windows program reached over COM, not
 * available here). It logs and keeps what the program would have been told: the orders whose
 * report is open and whether its window shows. The program never sends a report status through
 * it.
 */
public class StandInRadWhereFacade implements BiDirectionalRadWhereFacade {
    private final PrefixLogger logger = PrefixLogger.createWithSimpleName(this);
    private final Set<String> openAccessionNumbers = new LinkedHashSet<>();
    private boolean applicationVisible;
    private ReportStatusListener listener;

    @Override
    public synchronized void openReport(String patientId, List<String> accessionNumbers) {
        logger.printTrace("Open report of patient " + patientId + ", orders " + accessionNumbers);
        openAccessionNumbers.addAll(accessionNumbers);
    }

    @Override
    public synchronized void closeReport(List<String> accessionNumbers) {
        logger.printTrace("Close report of orders " + accessionNumbers);
        openAccessionNumbers.removeAll(accessionNumbers);
    }

    @Override
    public synchronized void setApplicationVisible(boolean visible) {
        logger.printTrace(visible ? "Show reporting program" : "Hide reporting program");
        applicationVisible = visible;
    }

    @Override
    public synchronized boolean isApplicationVisible() {
        return applicationVisible;
    }

    @Override
    public synchronized void setReportStatusListener(ReportStatusListener listener) {
        this.listener = listener;
    }

    /** @return the orders whose report is open, in the order they were opened */
    public synchronized List<String> getOpenAccessionNumbers() {
        return new ArrayList<>(openAccessionNumbers);
    }
}
