package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.ModelSeriesHeader;
import Viewer.StudyInfo.LoadedSeries;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data model a series was made from, or null for a series not made from one.
 */
class SeriesToModelTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        LoadedSeries series = (LoadedSeries) input;
        if (series.getHeader() instanceof ModelSeriesHeader) {
            return ((ModelSeriesHeader) series.getHeader()).getModel();
        }
        return null;
    }
}
