package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.Series2;

import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.List;

/**
 * Follows a series search: the series of the studies found, then each series with the helper to
 * start work on it, then the end.
 */
public interface SeriesSearchListener {
    void onStudies(List<Series2> seriesList);

    void onSeries(Series2 series, TaskControllerHelper taskControllerHelper);

    void onComplete();
}
