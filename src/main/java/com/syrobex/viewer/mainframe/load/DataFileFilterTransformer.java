package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.LoadableSeries;

import org.apache.commons.collections.Transformer;

/**
 * Passes the data files through and drops anything else, so only files are downloaded.
 */
class DataFileFilterTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return input instanceof LoadableSeries ? input : null;
    }
}
