package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;

import org.apache.commons.collections.Transformer;

/**
 * Turns a series into the search result its data source loads it from.
 */
class SeriesToSearchResultTransformer implements Transformer {

    private final Transformer toModel = new SeriesToModelTransformer();

    @Override
    public Object transform(Object input) {
        DataModel model = (DataModel) toModel.transform(input);
        return model == null ? null : new SearchResult(model);
    }
}
