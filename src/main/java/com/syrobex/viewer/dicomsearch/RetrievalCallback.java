package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.Series2;

import com.syrobex.viewer.datasource.DatasetSource;

/**
 * Follows a retrieval of series data: its start, each series ready to be read, each failure.
 */
public interface RetrievalCallback {
    void starting(SourceType type, int seriesCount);

    void readyForSeries(Series2 series, DatasetSource datasource);

    void retrievalFailed(Series2 series);
}
