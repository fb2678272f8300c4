package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesCache;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

/**
 * Loads a series with its images for an export.
 */
public interface SeriesLoadStrategy {
    LoadedSeries loadSeries(ProgressMeter progress, DicomSeriesHeader header) throws ExportException;

    /** Uses the series already in the cache when it is loaded. */
    LoadedSeries loadSeriesPreferCache(ProgressMeter progress, SeriesCache seriesCache, DicomSeriesHeader header) throws ExportException;
}
