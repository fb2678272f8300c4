package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.LoadableSeries;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data source key a data file was loaded from.
 */
class DataSourceKeyTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((LoadableSeries) input).getDataSourceKey();
    }
}
