package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.StudyInfo.ReformatMode;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

/**
 * Predicates used when presentation objects are built and merged.
 */
final class Filters {

    private Filters() {
    }

    static Predicate<DisplayedSlice> isReformatted() {
        return new Predicate<DisplayedSlice>() {
            @Override
            public boolean apply(DisplayedSlice slice) {
                LoadedSeries series = slice.getDataset() == null ? null : slice.getDataset().getSeries();
                return series != null && series.getReformatMode() != null && series.getReformatMode() != ReformatMode.NONE;
            }
        };
    }

    static Predicate<DisplayedSlice> isNotReformatted() {
        return Predicates.not(isReformatted());
    }

    /**
     * The instances of an applied presentation kept when a new one is merged with it: those that
     * reference images.
     */
    static Predicate<PresentationSource> itemSelectionFilter() {
        return new Predicate<PresentationSource>() {
            @Override
            public boolean apply(PresentationSource source) {
                return !source.getReferencedSeriesUids().isEmpty();
            }
        };
    }
}
