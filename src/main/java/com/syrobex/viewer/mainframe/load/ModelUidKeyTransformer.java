package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

/**
 * Gives the series instance UID of a data model, used as its key in a map.
 */
class ModelUidKeyTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return ((DataModel) input).getProperty(DicomAttribute.SeriesInstanceUID);
    }
}
