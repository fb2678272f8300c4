package com.syrobex.viewer.dicomscp;

import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Counts the images the local DICOM store holds for studies.
 */
public class LocalImageCounter {

    /**
     * @param studyUids the studies asked about
     * @return for each study UID, the number of stored instances (0 when none)
     * @throws IllegalArgumentException when uids is null
     */
    public Map<String, Integer> countImages(Set<String> studyUids) throws IOException, IllegalArgumentException {
        if (studyUids == null) {
            throw new IllegalArgumentException("No study UIDs given");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String uid : studyUids) {
            counts.put(uid, 0);
        }
        for (StoredSeries series : SeriesRepository.getInstance().getAllSeries()) {
            if (counts.containsKey(series.getStudyInstanceUid())) {
                counts.merge(series.getStudyInstanceUid(), series.getInstanceCount(), Integer::sum);
            }
        }
        return counts;
    }
}
