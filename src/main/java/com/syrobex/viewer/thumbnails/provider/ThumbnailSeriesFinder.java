/*
 * Collects the series that get thumbnails and wraps each one in a new SeriesDataset.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.Imaging.Dataset.SeriesDataset;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.collect.ImmutableList;

/**
 * The series that get a thumbnail: the initialized series of the given series' study.
 */
public final class ThumbnailSeriesFinder {

    private ThumbnailSeriesFinder() {
    }

    public static ImmutableList<SeriesDataset> findSeries(LoadedSeries series) {
        ImmutableList.Builder<SeriesDataset> builder = ImmutableList.builder();
        // A series without a parent study gets only itself, even if not initialized.
        if (series.getParentStudy() == null) {
            return builder.add(new SeriesDataset(series)).build();
        }
        // Keeps study order and skips uninitialized series, the given one included; three series
        // with two initialized give two datasets.
        for (LoadedSeries each : series.getParentStudy().getSeries()) {
            if (each.isInitialized()) {
                builder.add(new SeriesDataset(each));
            }
        }
        return builder.build();
    }
}
