package com.syrobex.viewer.patientsearch.client.search;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;

/**
 * The rows one data source found for a search, and whether the list was cut at the maximum.
 */
public class SearchResults {
    private final ImmutableList<DataModel> models;
    private final boolean truncated;

    public SearchResults(ImmutableList<DataModel> models, boolean truncated) {
        this.models = models;
        this.truncated = truncated;
    }

    public ImmutableList<DataModel> getModels() {
        return models;
    }

    public boolean isTruncated() {
        return truncated;
    }
}
