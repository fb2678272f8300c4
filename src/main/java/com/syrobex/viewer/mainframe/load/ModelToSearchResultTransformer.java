package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;

import org.apache.commons.collections.Transformer;

/**
 * Turns a series data model into the search result its data source loads.
 */
class ModelToSearchResultTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return new SearchResult((DataModel) input);
    }
}
