package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.DatasetSource;

/**
 * Follows a retrieval of series data: its start, each series ready to be read, each failure.
 */
public interface RetrievalCallback {
    void starting(SourceType type, int seriesCount);

    void readyForSeries(LoadedSeries series, DatasetSource datasource);

    void retrievalFailed(LoadedSeries series);
}
