package com.syrobex.viewer.patientsearch.client.search;

/**
 * A series that an exported presentation state refers to, recorded against the presentation
 * state's header.
 */
public class Messages2 extends SeriesLocation {
    public Messages2(String studyUid, String seriesUid) {
        super(studyUid, seriesUid);
    }
}
