package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.SeriesCache;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

/**
 * Loads a series with its images for an export.
 */
public interface SeriesLoadStrategy {
    Series2 loadSeries(ProgressMeter progress, DicomSeriesHeader header) throws ExportException;

    /** Uses the series already in the cache when it is loaded. */
    Series2 loadSeriesPreferCache(ProgressMeter progress, SeriesCache seriesCache, DicomSeriesHeader header) throws ExportException;
}
