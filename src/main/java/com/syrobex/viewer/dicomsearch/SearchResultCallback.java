/*
 * Declares one callback that receives the found location of each searched series, keyed by series,
 * and returns a Cancellable.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceLocation;
import com.syrobex.viewer.patientsearch.client.search.SeriesSearchKey;

import java.util.Map;

/**
 * Receives where searched series were found.
 */
public interface SearchResultCallback {
    Cancellable onResults(Map<SeriesSearchKey, DataSourceLocation> seriesLocations);
}
