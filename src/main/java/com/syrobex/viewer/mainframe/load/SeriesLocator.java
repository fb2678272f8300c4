package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series2;

import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds where series are stored.
 */
public final class SeriesLocator {

    private SeriesLocator() {
    }

    /**
     * Groups the series by their location (study and series UIDs), in the order given.
     */
    public static Map<SeriesLocation, List<Series2>> groupByLocation(List<Series2> series) {
        Map<SeriesLocation, List<Series2>> grouped = new LinkedHashMap<>();
        for (Series2 each : series) {
            SeriesLocation location = new SeriesLocation(each.getStudy().getStudyInstanceUid(), each.getSeriesInstanceUid());
            grouped.computeIfAbsent(location, key -> new ArrayList<>()).add(each);
        }
        return grouped;
    }
}
