package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A blocking series search: execute runs it, then getResults gives the series rows found, study
 * after study.
 */
public abstract class SeriesSearch {
    private final List<StudyResultEntry> studies = new ArrayList<>();

    /** Runs the search and keeps its study entries; throws when it did not succeed. */
    public void execute() throws Exception {
        List<StudyResultEntry> found = search();
        synchronized (studies) {
            studies.clear();
            studies.addAll(filterResults(found));
        }
    }

    /** The study entries found, before filtering. */
    protected abstract List<StudyResultEntry> search() throws Exception;

    /** Keeps the study entries wanted; all of them unless a subclass narrows the list. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected List filterResults(List studyEntries) {
        return studyEntries;
    }

    /** The study entries kept by the last run. */
    public List<StudyResultEntry> getStudies() {
        synchronized (studies) {
            return new ArrayList<>(studies);
        }
    }

    /** The series rows of every study kept by the last run. */
    public List<SeriesRow> getResults() {
        List<SeriesRow> series = new ArrayList<>();
        for (StudyResultEntry study : getStudies()) {
            series.addAll(study.getSeries());
        }
        return series;
    }
}
