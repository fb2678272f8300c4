/*
 * Chooses the datasets for the catch-all step. It first gathers every dataset that the fixed steps
 * before it would show. It then keeps the reference study's datasets that have a viewable series
 * and are not in that set, and finally drops auto-stacked ones. Sorting and paging come from the
 * base realizer, with every page laid out in a copy of the catch-all grid.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.SeriesGroupKeys;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;
import Viewer.View3D.Fovia.AutoStackedDatasets;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Realizes the catch-all step: every viewable dataset of the reference study that the earlier steps
 * do not show, in pages of the user's catch-all grid.
 */
public class CatchAllStepRealizer extends OverviewProtocolStepRealizer {
    private final Grid mCatchAllGrid;
    private final Predicate<LoadedSeries> mViewableSeriesPredicate;

    public CatchAllStepRealizer(Grid catchAllGrid, Predicate<LoadedSeries> viewableSeriesPredicate,
            Comparator<LoadedSeries> seriesComparator) {
        super(seriesComparator);
        // The grid is copied here and again for each page, so changes to the caller's grid or to a
        // page's grid do not change the page size.
        mCatchAllGrid = Objects.requireNonNull(catchAllGrid).copy();
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
    }

    /** Drops the datasets that the 3D auto-stacking merged into others. */
    public static Collection<ImageDataset> filterFoviaDataset(Collection<ImageDataset> datasets) {
        return datasets.stream().filter(dataset -> !AutoStackedDatasets.isAutoStacked(dataset))
                .collect(Collectors.toList());
    }

    @Override
    protected Grid getPageGrid(int datasetCount) {
        // The page size does not depend on the dataset count. For example, with a 2x2 grid, 9
        // datasets are paged by the base realizer as 4, 4 and 1.
        return mCatchAllGrid.copy();
    }

    @Override
    protected Collection<ImageDataset> getDatasetsToBeDisplayed(List<ProtocolStep> protocol,
            ProtocolTimelines timelines, DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext) {
        Study referenceStudy = SeriesGroupKeys.getReferenceStudy(timelines.getCurrentTimeline());
        Set<ImageDataset> shown = new HashSet<>();
        for (ProtocolStep step : protocol) {
            // Only fixed steps carry views to collect. Generated steps earlier in the protocol are
            // skipped, so datasets they show can appear here again.
            if (!(step instanceof BasicProtocolStep)) {
                continue;
            }
            for (ViewDescription view : RealizedStepUtils.filterEmptyViews(RealizedStepUtils.getViewDescriptions(
                    ((BasicProtocolStep) step).getMonitorLayouts()))) {
                // A view that is not an any view adds every dataset it matches, not just the
                // first.
                if (!RealizedStepUtils.isAnyView(view)) {
                    shown.addAll(RealizedStep.getMatchingDatasets(view, timelines, datasetInspectorCache, matchContext));
                } else {
                    // An any view shows the first dataset of its modality in its study, in series order.
                    timelines.getTimeline(view.getChronologyModality()).map(timeline -> timeline.getStudy(view.getChronologyTag()))
                            .flatMap(study -> RealizedStepUtils.getDatasets(study).stream()
                                    .filter(dataset -> dataset.getSeries() != null && view.getDatasetType().getModality()
                                            .map(modality -> modality == LogicalModality.forDicomModality(dataset.getSeries().getModalityName()))
                                            .orElse(true))
                                    .min(Comparator.comparing(ImageDataset::getSeries, getSeriesComparator())))
                            .ifPresent(shown::add);
                }
            }
        }
        // Datasets without a series are dropped before the viewable test, because that predicate
        // takes the series. The shown-set test relies on ImageDataset equality.
        List<ImageDataset> remaining = RealizedStepUtils.getDatasets(referenceStudy).stream()
                .filter(dataset -> dataset.getSeries() != null && mViewableSeriesPredicate.test(dataset.getSeries()))
                .filter(dataset -> !shown.contains(dataset))
                .collect(Collectors.toList());
        // Auto-stacked datasets are removed last, after the shown datasets have already been taken
        // out.
        return filterFoviaDataset(remaining);
    }
}
