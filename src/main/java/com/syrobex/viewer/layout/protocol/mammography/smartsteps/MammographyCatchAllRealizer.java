/*
 * Builds generated mammography steps for the views of the current study that no earlier fixed step
 * shows. It reads the study's views, removes those the fixed steps already display and sorts the
 * rest. It then walks them, pairing each view with its opposite-breast counterpart, or with a
 * blank when that counterpart is missing or already used. Each pair becomes a one-row, two-view
 * step converted for the step's orientation, and the resulting steps are realized together with
 * the constructor's predicates and comparator.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Layout.Grid;
import Viewer.Layout.SeriesGroupKeys;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.viewer.layout.protocol.BasicProtocolStep;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizerUtils;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;
import com.syrobex.viewer.layout.protocol.RealizedStepsData;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The mammography catch-all step: every view of the current study that the earlier steps do not
 * show, hung as right/left pairs (in the anatomical orientation's order), one pair per step.
 */
public class MammographyCatchAllRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {
    /**
     * Passed unchanged to ProtocolStepRealizerUtils.realize, together with the two fields below.
     */
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<LoadedSeries> mViewableSeriesPredicate;
    private final Comparator<LoadedSeries> mSeriesComparator;

    public MammographyCatchAllRealizer(Predicate<RealizedStep> realizedStepPredicate,
            Predicate<LoadedSeries> viewableSeriesPredicate, Comparator<LoadedSeries> seriesComparator) {
        mRealizedStepPredicate = realizedStepPredicate;
        mViewableSeriesPredicate = viewableSeriesPredicate;
        mSeriesComparator = seriesComparator;
    }

    /** Orders views by view code, then right before left, then by the number of modifiers. */
    public static Comparator<MammographyViewDefinition> viewDefinitionComparator() {
        // Every key reads the view, so only non-blank definitions may be compared. Views with the
        // same code sit together, right before left, with fewer modifiers first; toString breaks
        // any remaining tie, so the result does not depend on input order.
        return Comparator.<MammographyViewDefinition, Integer>comparing(d -> d.getMammographyView().getViewCode().ordinal())
                .thenComparing(d -> d.getMammographyView().getLaterality() == ImageLaterality.Right ? 0 : 1)
                .thenComparing(d -> d.getMammographyView().getModifiers().size())
                .thenComparing(d -> d.getMammographyView().toString());
    }

    @Override
    public RealizedStepsData realize(List<ProtocolStep> protocol, DynamicProtocolStep step,
            ProtocolTimelines timelines, DatasetInspectorPrefetcher cache, MatchContext matchContext) {
        LinkedHashSet<MammographyViewDefinition> views = SmartMammographyStepUtils.extractStudyViewDefs(
                CollectionUtilities.finalList(SeriesGroupKeys.getStudy(timelines.getCurrentTimeline())), cache);
        // Only views that an earlier step shows with the current-study tag can match here, because
        // every extracted view carries that tag.
        views.removeAll(shownViews(protocol));
        List<MammographyViewDefinition> sorted = new ArrayList<>(views);
        sorted.sort(viewDefinitionComparator());

        // Any orientation except DORSAL puts the right breast in the first slot.
        boolean rightFirst = step.getOrientation() != AnatomicalOrientation.DORSAL;
        MammoSequenceProtocolConverter converter = MammoSequenceProtocolConverter.create(step.getOrientation());
        List<ProtocolStep> steps = new ArrayList<>();
        Set<MammographyViewDefinition> used = new LinkedHashSet<>();
        for (MammographyViewDefinition view : sorted) {
            // A view already placed as an earlier view's partner gets no step of its own.
            if (used.contains(view)) {
                continue;
            }
            ImageLaterality other = view.getMammographyView().getLaterality() == ImageLaterality.Right
                    ? ImageLaterality.Left : ImageLaterality.Right;
            MammographyViewDefinition partner = MammographyViewDefinitions.setLaterality(view, other);
            // Example: sorted holds right MLO, left MLO and right CC. Right MLO pairs with left
            // MLO, while right CC's left counterpart is absent, so right CC pairs with a blank.
            if (!sorted.contains(partner) || used.contains(partner)) {
                partner = MammographyViewDefinitions.BLANK_VIEW;
            }
            used.add(view);
            used.add(partner);
            boolean viewIsRight = view.getMammographyView().getLaterality() == ImageLaterality.Right;
            // A lone left view under right-first order lands second, with the blank taking the
            // first slot.
            MammographyViewDefinition first = viewIsRight == rightFirst ? view : partner;
            MammographyViewDefinition second = first == view ? partner : view;
            // Every generated step shares the dynamic step's options and logical index; a null
            // result from the converter drops that pair.
            ProtocolStep converted = converter.convert(
                    MammographyStepDefinitionTool.step1x2(first, second).create(step.getStepOptions()),
                    step.getLogicalStepIndex());
            if (converted != null) {
                steps.add(converted);
            }
        }
        // Steps are realized in pair order, which follows the sorted position of each pair's
        // first-visited view.
        return ProtocolStepRealizerUtils.realize(steps, timelines, cache, matchContext, new Grid(1, 1),
                mRealizedStepPredicate, mViewableSeriesPredicate, mSeriesComparator);
    }

    /** The mammography views the fixed steps before this one show. */
    private static Set<MammographyViewDefinition> shownViews(List<ProtocolStep> protocol) {
        Set<MammographyViewDefinition> shown = new LinkedHashSet<>();
        for (ProtocolStep step : protocol) {
            // Only fixed steps count; other dynamic steps in the protocol contribute nothing.
            if (!(step instanceof BasicProtocolStep)) {
                continue;
            }
            for (ViewDescription view : RealizedStepUtils.getViewDescriptions(((BasicProtocolStep) step).getMonitorLayouts())) {
                if (view.getDatasetType() instanceof MammographyViewDatasetType) {
                    // Rebuilt as definitions carrying the view's own tag, so they compare by value
                    // with the extracted views.
                    shown.add(new MammographyViewDefinition(
                            ((MammographyViewDatasetType) view.getDatasetType()).getMammographyView(),
                            view.getChronologyTag()));
                }
            }
        }
        return shown;
    }
}
