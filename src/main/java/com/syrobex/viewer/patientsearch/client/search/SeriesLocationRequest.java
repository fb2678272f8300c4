package com.syrobex.viewer.patientsearch.client.search;

/**
 * A request to find where a series of a study is kept.
 */
public class SeriesLocationRequest extends SeriesLocation {
    public SeriesLocationRequest(String studyUid, String seriesUid) {
        super(studyUid, seriesUid);
    }
}
