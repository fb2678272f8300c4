package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.LoadedSeries;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The study filters integrations register with a session's search: a series filter and a test on
 * the series of a study that pass it.
 */
public class StudySearchFilters {
    private final List<Predicate<LoadedSeries>> seriesFilters = new CopyOnWriteArrayList<>();
    private final List<Predicate<List<LoadedSeries>>> studyFilters = new CopyOnWriteArrayList<>();

    public synchronized void register(Predicate<LoadedSeries> seriesFilter, Predicate<List<LoadedSeries>> studyFilter) {
        seriesFilters.add(seriesFilter);
        studyFilters.add(studyFilter);
    }

    /** True when some registered filter pair accepts the study's series. */
    public synchronized boolean accepts(List<LoadedSeries> studySeries) {
        for (int i = 0; i < seriesFilters.size(); i++) {
            List<LoadedSeries> passing = new ArrayList<>();
            for (LoadedSeries series : studySeries) {
                if (seriesFilters.get(i).apply(series)) {
                    passing.add(series);
                }
            }
            if (!passing.isEmpty() && studyFilters.get(i).apply(passing)) {
                return true;
            }
        }
        return false;
    }
}
