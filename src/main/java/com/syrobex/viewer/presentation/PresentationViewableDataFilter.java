package com.syrobex.viewer.presentation;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

/**
 * Presentation state (PR) series are not shown as images: the presentation menu offers them.
 */
class PresentationViewableDataFilter implements Predicate {

    @Override
    public boolean evaluate(Object object) {
        if (!(object instanceof DataModel)) {
            return true;
        }
        try {
            return !"PR".equals(((DataModel) object).getProperty(DicomAttribute.Modality));
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
