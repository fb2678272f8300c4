package com.syrobex.viewer.presentation;

import Viewer.StudyInfo.StudyInfoModel;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

/**
 * Presentation state series that the presentation menu offers (the visible ones, which
 * PresentationStateLoader takes) are not laid out in the window; other PR series, such as key
 * image notes, are.
 */
class PresentationViewableDataFilter implements Predicate {

    @Override
    public boolean evaluate(Object object) {
        if (!(object instanceof DataModel)) {
            return true;
        }
        try {
            return !new StudyInfoModel((DataModel) object).getSeriesType().isVisiblePresentationState();
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
