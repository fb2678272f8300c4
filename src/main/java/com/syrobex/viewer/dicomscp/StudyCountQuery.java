package com.syrobex.viewer.dicomscp;

import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts the studies the DICOM listener received, by accession number.
 */
public class StudyCountQuery {

    /** For each accession number, the number of distinct studies stored with it (0 when none). */
    public Map<String, Integer> countStudiesByAccession(Set<String> accessions) {
        Map<String, Set<String>> studies = new HashMap<>();
        for (StoredSeries series : SeriesRepository.getInstance().getAllSeries()) {
            String accession = series.getAccessionNumber();
            if (accession != null && accessions.contains(accession)) {
                studies.computeIfAbsent(accession, a -> new HashSet<>()).add(series.getStudyInstanceUid());
            }
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String accession : accessions) {
            Set<String> found = studies.get(accession);
            counts.put(accession, found == null ? 0 : found.size());
        }
        return counts;
    }
}
