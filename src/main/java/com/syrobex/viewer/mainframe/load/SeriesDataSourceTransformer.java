package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.LoadedSeries;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data source of a series, the key its load is grouped by.
 */
class SeriesDataSourceTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((LoadedSeries) input).getDataSource();
    }
}
