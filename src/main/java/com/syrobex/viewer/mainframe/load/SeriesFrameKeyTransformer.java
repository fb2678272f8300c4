package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series2;

import org.apache.commons.collections.Transformer;

/**
 * Gives the data source of a series, the key its load is grouped by.
 */
class SeriesFrameKeyTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((Series2) input).getDataSource();
    }
}
