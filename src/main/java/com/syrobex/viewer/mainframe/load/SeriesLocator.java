package com.syrobex.viewer.mainframe.load;

import MelvaVo.WaveletDatasetSource;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;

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
    public static Map<SeriesLocation, List<LoadedSeries>> groupByLocation(List<LoadedSeries> series) {
        Map<SeriesLocation, List<LoadedSeries>> grouped = new LinkedHashMap<>();
        for (LoadedSeries each : series) {
            SeriesLocation location = locate(each);
            grouped.computeIfAbsent(location, key -> new ArrayList<>()).add(each);
        }
        return grouped;
    }

    /** A series of the archive is on the archive host's image server; any other where its UIDs name it. */
    private static SeriesLocation locate(LoadedSeries series) {
        if (series.getDataSource() instanceof IntelePacsDataSource) {
            String host = ((IntelePacsDataSource) series.getDataSource()).getSession().getHost();
            return new WaveletDatasetSource(series.getSeriesInstanceUid(), host, null);
        }
        return new SeriesLocation(series.getStudy().getStudyInstanceUid(), series.getSeriesInstanceUid());
    }
}
