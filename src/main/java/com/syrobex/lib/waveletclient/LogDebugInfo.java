/*
 * Builds the bracketed prefix that log lines use to name the series being loaded.
 */
package com.syrobex.lib.waveletclient;

/**
 * Identifies a series load in log lines: "[loader] series (accession, series number)".
 */
public class LogDebugInfo {
    private final String seriesName;
    private final String accessionNumber;
    private final String seriesNumber;
    private final String loaderName;

    public LogDebugInfo(String seriesName, String accessionNumber, String seriesNumber, String loaderName) {
        this.seriesName = seriesName;
        this.accessionNumber = accessionNumber;
        this.seriesNumber = seriesNumber;
        this.loaderName = loaderName;
    }

    public String getPrefix() {
        // Example: loader "L1", series "Chest", accession "A7", series number "3" give "[L1] Chest
        // (Acc. A7, Ser. 3)". A null field shows as "null".
        return "[" + loaderName + "] " + seriesName + " (Acc. " + accessionNumber + ", Ser. " + seriesNumber + ")";
    }
}
