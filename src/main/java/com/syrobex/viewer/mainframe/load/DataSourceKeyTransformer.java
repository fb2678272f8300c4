package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.InitialisationPerformer;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data source key a data file was loaded from.
 */
class DataSourceKeyTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((InitialisationPerformer) input).getDataSourceKey();
    }
}
