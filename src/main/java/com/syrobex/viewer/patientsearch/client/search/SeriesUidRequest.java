package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchSession;

import Viewer.Util.ViewerLog;

import java.util.List;

/**
 * Searches the archive for the studies holding the given series, with all their series.
 */
public class SeriesUidRequest extends BaseRelatedSeriesRequest {

    public SeriesUidRequest(SearchSession session, List<String> seriesUids) {
        super(session, seriesUids, false, ViewerLog.getLogger());
    }
}
