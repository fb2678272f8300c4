package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What a two-way dictation system knows of the reports of its orders, by accession number: the
 * last status the reporting program sent, and the orders the user closed as reported.
 */
public class BiDirectionalRadWhereDictationCache {
    private final Map<String, RadWhereReportStatus> statuses = new ConcurrentHashMap<>();
    private final Set<String> closedAsReported = ConcurrentHashMap.newKeySet();

    public void putReportStatus(String accessionNumber, RadWhereReportStatus status) {
        statuses.put(accessionNumber, status);
    }

    public Optional<RadWhereReportStatus> getReportStatus(String accessionNumber) {
        return Optional.ofNullable(statuses.get(accessionNumber));
    }

    public void markClosedAsReported(Collection<String> accessionNumbers) {
        closedAsReported.addAll(accessionNumbers);
    }

    /** @return whether the program reported the order's report finished or the user closed it as reported */
    public boolean isReported(String accessionNumber) {
        return closedAsReported.contains(accessionNumber)
                || getReportStatus(accessionNumber).map(RadWhereReportStatus::isReported).orElse(false);
    }

    /** @return whether the order's report is being written, and was not closed as reported */
    public boolean isInProgress(String accessionNumber) {
        return !closedAsReported.contains(accessionNumber)
                && getReportStatus(accessionNumber).map(RadWhereReportStatus::isInProgress).orElse(false);
    }
}
