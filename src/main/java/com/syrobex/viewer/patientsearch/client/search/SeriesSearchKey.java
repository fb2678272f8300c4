package com.syrobex.viewer.patientsearch.client.search;

/**
 * The key a located series is found under: its study and series UIDs.
 */
public class SeriesSearchKey extends SeriesLocation {
    public SeriesSearchKey(String studyUid, String seriesUid) {
        super(studyUid, seriesUid);
    }

    public String getSeriesInstanceUid() {
        return getSeriesUid();
    }

    public String getStudyInstanceUid() {
        return getStudyUid();
    }
}
