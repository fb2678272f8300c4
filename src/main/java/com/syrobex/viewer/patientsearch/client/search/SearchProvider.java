package com.syrobex.viewer.patientsearch.client.search;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.TaskController;

/**
 * Runs searches of a data source: a match gives the rows found.
 */
public interface SearchProvider {
    /**
     * @param match the search expression
     * @param maxConcurrent how many searches may run at once
     * @param enabled false to answer with no rows
     * @param scope what the search is for
     */
    TaskController<SearchResults> search(Match match, int maxConcurrent, boolean enabled, SearchScope scope);
}
