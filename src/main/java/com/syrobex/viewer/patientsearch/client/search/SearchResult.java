package com.syrobex.viewer.patientsearch.client.search;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

/**
 * One row found by a search (a series model), handed back to its data source to be loaded.
 */
public class SearchResult {
    private final DataModel model;

    public SearchResult(DataModel model) {
        this.model = model;
    }

    public DataModel getModel() {
        return model;
    }

    public String getSeriesInstanceUid() {
        return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
    }

    public String getStudyInstanceUid() {
        return (String) model.getProperty(DicomAttribute.StudyInstanceUID);
    }

    @Override
    public String toString() {
        return "SearchResult[" + getStudyInstanceUid() + "/" + getSeriesInstanceUid() + "]";
    }
}
