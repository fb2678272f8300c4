/*
 * Builds study records on demand from the series folders of the local store. Each valid series is
 * turned into a record of study-level attributes, and for each study UID the first record the
 * match accepts is kept, in the store's sorted folder order. Nothing is cached, so each search
 * reads every series header again.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The studies kept in the local store, one record per study (from its first series), searched
 * with a match.
 */
public class StudyLibrary {

    /** At most maxResults study records the match accepts (all when maxResults is 0 or less). */
    public List<DataModel> search(Match match, int maxResults) throws Exception {
        Map<String, DataModel> studies = new LinkedHashMap<>();
        for (StoredSeries series : SeriesRepository.getInstance().getAllSeries()) {
            // Invalid series are skipped, and a study already found is not built again.
            if (!series.isValid() || studies.containsKey(series.getStudyInstanceUid())) {
                continue;
            }
            MapDataModel study = new MapDataModel();
            study.setProperty(DicomAttribute.StudyInstanceUID, series.getStudyInstanceUid());
            study.setProperty(DicomAttribute.PatientID, series.getPatientId());
            study.setProperty(DicomAttribute.PatientName, series.getPatientName());
            study.setProperty(DicomAttribute.AccessionNumber, series.getAccessionNumber());
            study.setProperty(DicomAttribute.StudyDate, series.getStudyDate());
            study.setProperty(DicomStorageDataModel.SOURCE_AE_TITLE, series.getSourceAeTitle());
            // A study enters the map only when its record matches, so if the first series of a
            // study fails the match, a later series of that study is tried with its own values.
            if (GenericSeriesSearcher.matches(match, study)) {
                studies.put(series.getStudyInstanceUid(), study);
            }
        }
        List<DataModel> found = new ArrayList<>(studies.values());
        // The limit applies after the full scan: with five matches, maxResults 2 returns the first
        // two and maxResults 0 returns all five; subList returns a view of found.
        return maxResults > 0 && found.size() > maxResults ? found.subList(0, maxResults) : found;
    }
}
