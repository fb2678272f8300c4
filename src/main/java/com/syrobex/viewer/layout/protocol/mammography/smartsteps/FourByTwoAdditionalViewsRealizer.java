/*
 * Turns a dynamic protocol step into 4x2 steps that show the current study's additional views next
 * to fixed recent RMLO, LMLO, RCC and LCC slots. realize collects the study's view definitions,
 * drops tomosynthesis views and the four standard views, arranges the rest with
 * createStepDefinitions, converts each definition to a static ProtocolStep and passes those to
 * ProtocolStepRealizerUtils. createStepDefinitions splits the views into an upper row of MLO-like
 * codes and a lower row of CC-like codes; pair orders each row in laterality pairs that follow the
 * anatomical orientation, padding any unmatched view with a blank so it stays in its column.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Layout.Grid;
import Viewer.Layout.SeriesGroupKeys;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.DynamicProtocolStep;
import com.syrobex.viewer.layout.protocol.MammoSequenceProtocolConverter;
import com.syrobex.viewer.layout.protocol.ProtocolStep;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizer;
import com.syrobex.viewer.layout.protocol.ProtocolStepRealizerUtils;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.RealizedStepsData;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionTool;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinitions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public class FourByTwoAdditionalViewsRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {

    /**
     * Only this predicate is null-checked; the other two are stored as given and handed on to
     * ProtocolStepRealizerUtils unchanged.
     */
    private final Predicate<RealizedStep> mRealizedStepPredicate;
    private final Predicate<LoadedSeries> mViewableSeriesPredicate;
    private final Comparator<LoadedSeries> mSeriesComparator;

    public FourByTwoAdditionalViewsRealizer(Predicate<RealizedStep> realizedStepPredicate,
            Predicate<LoadedSeries> viewableSeriesPredicate,
            Comparator<LoadedSeries> seriesComparator) {
        mRealizedStepPredicate = Preconditions.checkNotNull(realizedStepPredicate);
        mViewableSeriesPredicate = viewableSeriesPredicate;
        mSeriesComparator = seriesComparator;
    }

    @Override
    public RealizedStepsData realize(final List<ProtocolStep> staticPaths, final DynamicProtocolStep dynPath, final ProtocolTimelines timelines,
            final DatasetInspectorPrefetcher inspectorCache, final MatchContext mc) {

        final Set<MammographyViewDefinition> extraViews = extractStudyViews(inspectorCache, SeriesGroupKeys.getStudy(timelines.getSeriesHeader()));
        // Removing the four standard views leaves only extra views, since the standard ones
        // already fill the fixed recent slots of every step.
        final List<StepDefinition> stepDefs = createStepDefinitions(CollectionUtilities.removeAll(extraViews, CollectionUtilities.finalSet(MammographyViewDefinitions.RMLO,
                MammographyViewDefinitions.LMLO, MammographyViewDefinitions.RCC, MammographyViewDefinitions.LCC)),
                dynPath.getOrientation(), dynPath.getStepOptions());

        final List<ProtocolStep> staticSteps = createProtocolSteps(dynPath, stepDefs);
        // The 1x1 grid and the three injected strategies are passed straight through; this class
        // only decides which static steps exist.
        return ProtocolStepRealizerUtils.realize(staticSteps, timelines, inspectorCache, mc, new Grid(1, 1),
                mRealizedStepPredicate, mViewableSeriesPredicate, mSeriesComparator);
    }

    private static List<ProtocolStep> createProtocolSteps(final DynamicProtocolStep dynPath, final List<StepDefinition> stepDefs) {
        MammoSequenceProtocolConverter converter = MammoSequenceProtocolConverter.create(dynPath.getOrientation());
        List<ProtocolStep> staticSteps = new ArrayList<ProtocolStep>();
        for (StepDefinition stepDef : stepDefs) {
            // The converter may return null for a definition; those steps are removed by filterOut
            // below.
            ProtocolStep staticPath = converter.convert(stepDef, dynPath.getLogicalStepIndex());
            staticSteps.add(staticPath);
        }
        return CollectionUtilities.filterOut(staticSteps, null);
    }

    static List<StepDefinition> createStepDefinitions(final Collection<MammographyViewDefinition> priors, AnatomicalOrientation anatomicalOrientationDefinition,
            Set<StepOption> options) {
        // Sorting first makes pair see the views in a stable order, so the same study always
        // produces the same layout.
        final List<MammographyViewDefinition> priorsSorted = CollectionUtilities.sort(priors, MammographyCatchAllRealizer.viewDefinitionComparator());
        // A view whose code is in neither the upper nor the lower list is not placed in either row
        // and so never appears in a step.
        List<MammographyViewDefinition> upperViews = pair(anatomicalOrientationDefinition, priorsSorted,
                MammographyViewCode.MLO, MammographyViewCode.ML, MammographyViewCode.LM, MammographyViewCode.LMO, MammographyViewCode.SIO);
        List<MammographyViewDefinition> lowerViews = pair(anatomicalOrientationDefinition, priorsSorted,
                MammographyViewCode.CC, MammographyViewCode.FB, MammographyViewCode.XCC, MammographyViewCode.XCCL, MammographyViewCode.XCCM,
                MammographyViewCode.CV);

        final List<StepDefinition> stepDefinitions = new ArrayList<>();
        // Each step takes two upper and two lower views. For 4 upper and 2 lower views, i=0 uses
        // upper[0..1] and lower[0..1], and i=2 uses upper[2..3] with two blanks, giving 2 steps.
        for (int i = 0; i < upperViews.size() || i < lowerViews.size(); i += 2) {

            // Positions past the end of a row are filled with BLANK_VIEW so each step always gets
            // four views.
            MammographyViewDefinition a = i < upperViews.size() ? upperViews.get(i) : MammographyViewDefinitions.BLANK_VIEW;
            MammographyViewDefinition b = i + 1 < upperViews.size() ? upperViews.get(i + 1) : MammographyViewDefinitions.BLANK_VIEW;
            MammographyViewDefinition aa = i < lowerViews.size() ? lowerViews.get(i) : MammographyViewDefinitions.BLANK_VIEW;
            MammographyViewDefinition bb = i + 1 < lowerViews.size() ? lowerViews.get(i + 1) : MammographyViewDefinitions.BLANK_VIEW;

            stepDefinitions.add(step(a, b, aa, bb, options));
        }
        return stepDefinitions;
    }

    private static LinkedHashSet<MammographyViewDefinition> extractStudyViews(DatasetInspectorPrefetcher cache, Study study) {
        LinkedHashSet<MammographyViewDefinition> views = SmartMammographyStepUtils.extractStudyViewDefs(
                CollectionUtilities.finalList(study), cache);

        // Views carrying the BTO modifier are treated as tomosynthesis and removed; the returned
        // set keeps the insertion order of the rest.
        Set<MammographyViewDefinition> tomos = extractTomosynthesisViews(views);
        views.removeAll(tomos);

        return views;
    }

    private static Set<MammographyViewDefinition> extractTomosynthesisViews(LinkedHashSet<MammographyViewDefinition> views) {
        Set<MammographyViewDefinition> tomos = Sets.newHashSet();

        for (MammographyViewDefinition df : views) {
            if (df.getMammographyView().getModifiers().contains(MammographyViewCode.BTO)) {
                tomos.add(df);
            }
        }

        return tomos;
    }


    private static List<MammographyViewDefinition> pair(AnatomicalOrientation anatomicalOrientationDefinition,
            Collection<MammographyViewDefinition> priors, MammographyViewCode... codes) {

        // The pair order sets which laterality takes the first slot of each pair and, for an
        // unmatched view, which column it belongs in.
        Pair<ImageLaterality, ImageLaterality> lateralityOrder = determineLateralityOrder(anatomicalOrientationDefinition);
        List<MammographyViewDefinition> orderedViews = new ArrayList<>();
        List<MammographyViewDefinition> remains = new ArrayList<>();

        // For each code in turn, matching left/right pairs are appended right away; views of that
        // code that find no partner are collected for a second pass.
        for (MammographyViewCode code : codes) {
            Set<MammographyViewDefinition> filter = filter(priors, code);
            List<MammographyViewDefinition> pairs = groupCompletePairs(lateralityOrder.getFirst(), lateralityOrder.getSecond(), filter);
            orderedViews.addAll(pairs);
            remains.addAll(CollectionUtilities.removeAll(filter, pairs));
        }

        // The second pass may pair views with different codes, such as a lone right ML with a lone
        // left LM, in code order.
        List<MammographyViewDefinition> grouppedLeftViews = groupCompletePairs(lateralityOrder.getFirst(), lateralityOrder.getSecond(), remains);
        orderedViews.addAll(grouppedLeftViews);
        // What remains after both passes could not be paired and is placed alone next to a blank.
        Collection<MammographyViewDefinition> leftovers = CollectionUtilities.removeAll(remains, orderedViews);

        // With orientation VENTRAL (right first), a leftover right view gives [R, BLANK] and a
        // leftover left view gives [BLANK, L]. The side is decided from the first leftover and
        // then applied to every leftover.
        ImageLaterality firstLaterality = leftovers.isEmpty() ? lateralityOrder.getFirst() : leftovers.iterator().next().getMammographyView().getLaterality();
        boolean invert = firstLaterality != lateralityOrder.getFirst();
        for (MammographyViewDefinition rem : leftovers) {
            if (invert) {
                orderedViews.add(MammographyViewDefinitions.BLANK_VIEW);
            }
            orderedViews.add(rem);
            if (!invert) {
                orderedViews.add(MammographyViewDefinitions.BLANK_VIEW);
            }
        }
        return orderedViews;
    }

    /**
     * Works in two phases: first exact counterparts, matched by flipping a view's laterality and
     * checking containment through equals; then any remaining first-laterality and
     * second-laterality views zipped by position.
     */
    private static List<MammographyViewDefinition> groupCompletePairs(final ImageLaterality firstPreferred,
            final ImageLaterality secondPreferred, Collection<MammographyViewDefinition> visualRemains) {
        List<MammographyViewDefinition> output = new ArrayList<>();

        Set<MammographyViewDefinition> firstSet = filter(visualRemains, firstPreferred);

        for (MammographyViewDefinition rv : firstSet) {
            MammographyViewDefinition counterpart = MammographyViewDefinitions.setLaterality(rv, secondPreferred);
            // A view without an exact counterpart is left for the positional phase below.
            if (!visualRemains.contains(counterpart)) {
                continue;
            }
            output.add(rv);
            output.add(counterpart);
        }

        Collection<MammographyViewDefinition> remains = CollectionUtilities.removeAll(visualRemains, output);

        List<MammographyViewDefinition> firsts = new ArrayList<>(filter(remains, firstPreferred));
        List<MammographyViewDefinition> seconds = new ArrayList<>(filter(remains, secondPreferred));

        // The zip stops at the shorter list; surplus views are not returned, and pair finds them
        // by removing the output from its input.
        for (int i = 0; i < firsts.size() && i < seconds.size(); i++) {
            output.add(firsts.get(i));
            output.add(seconds.get(i));
        }
        return output;
    }

    private static Pair<ImageLaterality, ImageLaterality> determineLateralityOrder(
            AnatomicalOrientation anatomicalOrientationDefinition) {
        // Only VENTRAL puts Right first; any other value, null included, puts Left first.
        return anatomicalOrientationDefinition == AnatomicalOrientation.VENTRAL ? new Pair<>(
                ImageLaterality.Right, ImageLaterality.Left) : new Pair<>(ImageLaterality.Left, ImageLaterality.Right);
    }

    private static Set<MammographyViewDefinition> filter(Collection<MammographyViewDefinition> priors, MammographyViewCode code) {
        Set<MammographyViewDefinition> filtered = new LinkedHashSet<>();
        for (MammographyViewDefinition df : priors) {
            if (df.getMammographyView().getViewCode() == code) {
                filtered.add(df);
            }
        }
        return filtered;
    }

    private static Set<MammographyViewDefinition> filter(Collection<MammographyViewDefinition> priors, ImageLaterality laterality) {
        Set<MammographyViewDefinition> filtered = new LinkedHashSet<>();
        for (MammographyViewDefinition df : priors) {
            if (df.getMammographyView().getLaterality() == laterality) {
                filtered.add(df);
            }
        }
        return filtered;
    }

    private static StepDefinition step(MammographyViewDefinition rView, MammographyViewDefinition lView, MammographyViewDefinition rCview,
            MammographyViewDefinition lCview, Set<StepOption> options) {
        // The first four slots are always the recent standard views, and the four given views fill
        // the remaining four positions in the order right upper, left upper, right lower, left
        // lower.
        return MammographyStepDefinitionTool.step4x2(MammographyViewDefinitions.recentRMLO, MammographyViewDefinitions.recentLMLO,
                MammographyViewDefinitions.recentRCC, MammographyViewDefinitions.recentLCC, rView, lView, rCview, lCview).create(options);
    }
}
