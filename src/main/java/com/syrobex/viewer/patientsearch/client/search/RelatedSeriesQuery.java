package com.syrobex.viewer.patientsearch.client.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the archive for the series related to the given series UIDs (their studies' other series),
 * or with a strict match for exactly those series.
 */
public class RelatedSeriesQuery {
    private final List<String> seriesUids;
    private final boolean strictMatch;

    public RelatedSeriesQuery(List<String> seriesUids, boolean strictMatch) {
        this.seriesUids = new ArrayList<>(seriesUids);
        this.strictMatch = strictMatch;
    }

    public List<String> getSeriesUids() {
        return seriesUids;
    }

    public boolean isStrictMatch() {
        return strictMatch;
    }

    /** The request parameters of the query: seriesUids (comma separated) and strict. */
    public Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("seriesUids", String.join(",", seriesUids));
        parameters.put("strict", String.valueOf(strictMatch));
        return parameters;
    }

    @Override
    public String toString() {
        return (strictMatch ? "series " : "series related to ") + seriesUids;
    }
}
