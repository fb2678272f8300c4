/*
 * Sets up a series-UID search through the base request, passing true where SeriesUidRequest passes
 * false.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchSession;

import Viewer.Util.ViewerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the archive for exactly the given series UIDs.
 */
public class SeriesUidSearch extends BaseRelatedSeriesRequest {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public SeriesUidSearch(SearchSession session, List seriesUids) {
        // Copies the raw list first, so later changes to the caller's list do not reach the
        // request.
        super(session, new ArrayList<String>(seriesUids), true, ViewerLog.getLogger());
    }
}
