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

    public static ImmutableList<SeriesDataset> findSeries(LoadedSeries study) {
        ImmutableList.Builder<SeriesDataset> builder = ImmutableList.builder();
        if (study.getParentStudy() == null) {
            return builder.add(new SeriesDataset(study)).build();
        }
        for (LoadedSeries series : study.getParentStudy().getSeries()) {
            if (series.isInitialized()) {
                builder.add(new SeriesDataset(series));
            }
        }
        return builder.build();
    }
}
