package com.syrobex.viewer.layout.protocol;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Layout.Grid;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Realizes the steps of a protocol in order: fixed steps by {@link BasicProtocolStepRealizer},
 * generated ones by {@link DynamicProtocolStepRealizer}. Each realizer sees the steps before its own.
 */
public final class ProtocolStepRealizerUtils {

    private ProtocolStepRealizerUtils() {
    }

    /**
     * @param catchAllGrid the series grid of generated catch-all steps
     * @param realizedStepPredicate which realized steps are kept
     * @param viewableSeriesPredicate which series generated steps may show
     */
    public static RealizedStepsData realize(List<? extends ProtocolStep> steps, ProtocolTimelines timelines,
            DatasetInspectorPrefetcher cache, MatchContext matchContext, Grid catchAllGrid,
            Predicate<RealizedStep> realizedStepPredicate, Predicate<LoadedSeries> viewableSeriesPredicate,
            Comparator<LoadedSeries> seriesComparator) {
        BasicProtocolStepRealizer basicRealizer = new BasicProtocolStepRealizer(seriesComparator);
        DynamicProtocolStepRealizer dynamicRealizer = new DynamicProtocolStepRealizer(catchAllGrid,
                realizedStepPredicate, viewableSeriesPredicate, seriesComparator);
        List<RealizedStep> realized = new ArrayList<>();
        List<ProtocolStep> preceding = new ArrayList<>();
        for (ProtocolStep step : steps) {
            if (step == null) {
                continue;
            }
            RealizedStepsData data;
            if (step instanceof BasicProtocolStep) {
                data = basicRealizer.realize(new ArrayList<>(preceding), (BasicProtocolStep) step, timelines, cache,
                        matchContext);
            } else if (step instanceof DynamicProtocolStep) {
                data = dynamicRealizer.realize(new ArrayList<>(preceding), (DynamicProtocolStep) step, timelines,
                        cache, matchContext);
            } else {
                throw new IllegalArgumentException("Unknown protocol step: " + step);
            }
            for (RealizedStep realizedStep : data.getRealizedSteps()) {
                if (realizedStepPredicate.test(realizedStep)) {
                    realized.add(realizedStep);
                }
            }
            preceding.add(step);
        }
        return new RealizedStepsData(realized);
    }
}
