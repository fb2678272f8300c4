package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.collections.Transformer;

/**
 * Turns a series data model into the request that loads it from its data source; the request
 * gives the loaded data files.
 */
class ModelToLoadTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        final DataModel model = (DataModel) input;
        return new Callable<List<?>>() {
            @Override
            public List<?> call() throws Exception {
                DataSource source = (DataSource) model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
                List<SearchResult> request = Collections.singletonList(new SearchResult(model));
                return LoaderUtilities.loadGrouped(Collections.singletonMap(source, request)).get();
            }

            @Override
            public String toString() {
                return "Load " + model;
            }
        };
    }
}
