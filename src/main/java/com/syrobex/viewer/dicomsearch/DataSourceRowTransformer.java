package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import org.apache.commons.collections.Transformer;

/**
 * Keeps the rows found on one data source: gives the row when it came from the source, else null.
 */
class DataSourceRowTransformer implements Transformer {
    private final DataSource source;

    DataSourceRowTransformer(DataSource source) {
        this.source = source;
    }

    @Override
    public Object transform(Object input) {
        DataModel row = (DataModel) input;
        return row.getProperty(DataSource.DATA_SOURCE_PROPERTY) == source ? row : null;
    }
}
