/*
 * Decides whether a fixed step can be shown for the loaded studies and, if so, wraps it in a
 * single realized step. Empty views are dropped first. Each remaining view is then checked for
 * data: an any view looks at its study's datasets, and any other view matches datasets. The result
 * holds either zero realized steps or one.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

/**
 * Realizes a step with fixed views. The step is kept when every required view has a matching
 * dataset and at least one of its views can show something; otherwise it yields no step.
 */
public class BasicProtocolStepRealizer implements ProtocolStepRealizer<BasicProtocolStep> {
    /**
     * The series order handed on to the realized step.
     */
    private final Comparator<LoadedSeries> mSeriesComparator;

    public BasicProtocolStepRealizer(Comparator<LoadedSeries> seriesComparator) {
        mSeriesComparator = seriesComparator;
    }

    @Override
    public RealizedStepsData realize(List<ProtocolStep> protocol, BasicProtocolStep step, ProtocolTimelines studies,
            DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext) {
        List<ViewDescription> views = RealizedStepUtils.filterEmptyViews(
                RealizedStepUtils.getViewDescriptions(RealizedStepUtils.getMonitorLayouts(step)));
        boolean anythingToShow = false;
        for (ViewDescription view : views) {
            // A view without a chronology tag, or tagged NONE, cannot be placed in a timeline, so
            // the whole step is dropped, not just that view.
            if (view.getChronologyTag() == null || view.getChronologyTag().equals(ChronologyTags.NONE)) {
                return new RealizedStepsData(Collections.emptyList());
            }
            boolean hasData;
            if (RealizedStepUtils.isAnyView(view)) {
                // When the view's modality has no timeline, or its tag has no study, null is
                // passed on as the study.
                hasData = !RealizedStepUtils.getDatasets(findStudy(view, studies).orElse(null)).isEmpty();
            } else {
                hasData = !RealizedStep.getMatchingDatasets(view, studies, datasetInspectorCache, matchContext).isEmpty();
            }
            // A required view without data drops the step, while an optional empty view is let
            // through. For example, views [required with data, optional empty] give one realized
            // step. Views [optional empty, optional empty] pass this loop but then fail the
            // anythingToShow test.
            if (!hasData && view.isRequired()) {
                return new RealizedStepsData(Collections.emptyList());
            }
            anythingToShow |= hasData;
        }
        if (!anythingToShow) {
            return new RealizedStepsData(Collections.emptyList());
        }
        RealizedStep realizedStep = new RealizedStep(step.getProtocolId(), step.getMonitorLayouts(),
                step.getStepOptions(), step.getLogicalStepIndex(), step, mSeriesComparator);
        return new RealizedStepsData(Collections.singletonList(realizedStep));
    }

    /**
     * Looks up the timeline for the view's chronology modality, then the study under its tag. The
     * result is empty when either is missing, because Optional.map turns a null study into empty.
     */
    private static Optional<Study> findStudy(ViewDescription view, ProtocolTimelines timelines) {
        Optional<Timeline> timeline = timelines.getTimeline(view.getChronologyModality());
        return timeline.map(t -> t.getStudy(view.getChronologyTag()));
    }
}
