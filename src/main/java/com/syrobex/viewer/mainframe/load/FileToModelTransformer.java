package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data model of a loaded data file, looked up by the file's key (its series UID).
 */
class FileToModelTransformer implements Transformer {

    private final Map<String, DataModel> models;

    FileToModelTransformer(Map<String, DataModel> models) {
        this.models = models;
    }

    @Override
    public Object transform(Object input) {
        return models.get(((LoadableSeries) input).getKey());
    }
}
