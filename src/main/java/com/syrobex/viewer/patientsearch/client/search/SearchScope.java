package com.syrobex.viewer.patientsearch.client.search;

/**
 * What a search is run for: the user's search window, an internal lookup by the viewer, or the
 * series of teaching files.
 */
public enum SearchScope {
    SEARCH_USER,
    SEARCH_INTERNAL,
    SEARCH_TEACHING_FILES
}
