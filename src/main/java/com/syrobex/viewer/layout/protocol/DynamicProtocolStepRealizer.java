/*
 * Realizes a dynamic protocol step by picking a concrete realizer from the step's id and
 * delegating the whole call to it. The delegate is built fresh on each call from the grid,
 * predicates and comparator given to the constructor, so no state carries over between calls.
 * Catch-all and key-image steps use the generic realizers, and the two mammography ids use their
 * own realizers, which also receive the realized-step predicate.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.MatchContext;
import MelvaVo.DatasetInspectorPrefetcher;

import Viewer.Layout.Grid;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.FourByTwoAdditionalViewsRealizer;
import com.syrobex.viewer.layout.protocol.mammography.smartsteps.MammographyCatchAllRealizer;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class DynamicProtocolStepRealizer implements ProtocolStepRealizer<DynamicProtocolStep>
{

    /**
     * Copied at construction so later changes to the caller's grid do not affect catch-all
     * layouts.
     */
    private final Grid mCatchAllSeriesViewGrid;
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<LoadedSeries> mViewableSeriesPredicate;
    private final Comparator<LoadedSeries> mSeriesComparator;

    public DynamicProtocolStepRealizer(Grid catchAllSeriesViewGrid,
            Predicate<RealizedStep> realizedStepPredicate,
            Predicate<LoadedSeries> viewableSeriesPredicate,
            Comparator<LoadedSeries> seriesComparator)
    {
        // The grid and both predicates are required; the comparator may be null and is passed to
        // every delegate as is.
        mCatchAllSeriesViewGrid = Objects.requireNonNull(catchAllSeriesViewGrid).copy();
        mRealizedStepPredicate = Objects.requireNonNull(realizedStepPredicate);
        mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
        mSeriesComparator = seriesComparator;
    }

    @Override
    public RealizedStepsData realize(List<ProtocolStep> protocol, DynamicProtocolStep step,
                                     ProtocolTimelines studies, DatasetInspectorPrefetcher datasetInspectorCache,
                                     MatchContext matchContext)
    {
        // A new delegate per call, built from the step id only; the step itself is then handed to
        // it unchanged.
        ProtocolStepRealizer<DynamicProtocolStep> delegate = getRealizer(
                step.getStepId(), mRealizedStepPredicate, mViewableSeriesPredicate);
        return delegate.realize(protocol, step, studies, datasetInspectorCache, matchContext);
    }

    private ProtocolStepRealizer<DynamicProtocolStep> getRealizer(DynamicStepId stepId,
            Predicate<RealizedStep> realizedStepPredicate,
            Predicate<LoadedSeries> viewableSeriesPredicate)
    {
        // Catch-all gets no realized-step predicate, and key images become a filtered overview
        // over a single key-image dataset type. Any other id throws IllegalArgumentException.
        switch (stepId)
        {
        case CATCH_ALL:
            return new CatchAllStepRealizer(mCatchAllSeriesViewGrid, viewableSeriesPredicate,
                    mSeriesComparator);
        case KEY_IMAGES:
            return new FilteredOverviewStepRealizer(
                    CollectionUtilities.finalList(new DatasetType[]{new KeyImagesDatasetType()}),
                    mSeriesComparator);
        case MAMMOGRAPHY_CATCH_ALL:
            return new MammographyCatchAllRealizer(
                    realizedStepPredicate, viewableSeriesPredicate, mSeriesComparator);
        case FOUR_BY_TWO_ADDITIONAL_VIEWS:
            return new FourByTwoAdditionalViewsRealizer(
                    realizedStepPredicate, viewableSeriesPredicate, mSeriesComparator);
        default:
            throw new IllegalArgumentException("Unknown dynamic step: " + stepId);
        }
    }

}
