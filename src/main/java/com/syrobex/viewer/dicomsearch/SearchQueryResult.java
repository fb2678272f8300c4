/*
 * Gathers the rows of successive addResults calls into one list and two indexes keyed by series
 * and study UID. Every method synchronizes on the instance, so batches added from several threads
 * do not interleave with each other or with reads. The readers return copies, so callers can
 * change what they get without touching the indexes.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows one search found on all its sources, indexed by series and study UID.
 */
public class SearchQueryResult implements SearchResultIndex {
    private final List<DataModel> results = new ArrayList<>();
    private final Map<String, List<DataModel>> bySeries = new LinkedHashMap<>();
    private final Map<String, List<DataModel>> byStudy = new LinkedHashMap<>();
    private boolean truncated;

    public synchronized void addResults(List<DataModel> rows, boolean rowsTruncated) {
        // The flag is sticky: batches flagged false, true, false leave it true.
        truncated |= rowsTruncated;
        for (DataModel row : rows) {
            results.add(row);
            String seriesUid = (String) row.getProperty(DicomAttribute.SeriesInstanceUID);
            String studyUid = (String) row.getProperty(DicomAttribute.StudyInstanceUID);
            // A row without a series UID is still in results and may still be indexed by study. A
            // row lacking both UIDs shows up only in getResults.
            if (seriesUid != null) {
                // Duplicates are appended: the same row added twice appears twice under its UID.
                bySeries.computeIfAbsent(seriesUid, uid -> new ArrayList<>()).add(row);
            }
            if (studyUid != null) {
                byStudy.computeIfAbsent(studyUid, uid -> new ArrayList<>()).add(row);
            }
        }
    }

    public synchronized List<DataModel> getResults() {
        return new ArrayList<>(results);
    }

    public synchronized boolean isTruncated() {
        return truncated;
    }

    @Override
    public synchronized List<DataModel> getSeriesModels(String seriesUid) {
        List<DataModel> rows = bySeries.get(seriesUid);
        // An unknown or null UID gives a new empty list, never null.
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    @Override
    public synchronized List<DataModel> getStudyModels(String studyUid) {
        List<DataModel> rows = byStudy.get(studyUid);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }
}
