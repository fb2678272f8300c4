package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;

/**
 * Follows a series search: the series of the studies found, then each series with the helper to
 * start work on it, then the end.
 */
public interface SeriesSearchListener {
    void onStudies(List<LoadedSeries> seriesList);

    void onSeries(LoadedSeries series, TaskControllerHelper taskControllerHelper);

    void onComplete();
}
