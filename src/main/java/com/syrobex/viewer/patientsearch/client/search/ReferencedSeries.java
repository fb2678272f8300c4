package com.syrobex.viewer.patientsearch.client.search;

/**
 * A series that an exported presentation state refers to, recorded against the presentation
 * state's header.
 */
public class ReferencedSeries extends SeriesLocation {
    public ReferencedSeries(String studyUid, String seriesUid) {
        super(studyUid, seriesUid);
    }
}
