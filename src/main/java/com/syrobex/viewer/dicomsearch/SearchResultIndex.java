package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import java.util.List;

/**
 * The rows of a search across sources, looked up by series or study UID.
 */
public interface SearchResultIndex {
    List<DataModel> getSeriesModels(String seriesUid);

    List<DataModel> getStudyModels(String studyUid);
}
