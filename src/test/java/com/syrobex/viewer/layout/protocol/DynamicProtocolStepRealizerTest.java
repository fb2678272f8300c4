/*
 * Stores a seven-image mammogram, opens its order in the running viewer, and then calls the
 * realizer directly on two dynamic steps rather than through the window. The timelines come from
 * DefaultProtocolMatcher for the opened study with no priors. The inspectors come from a
 * prefetcher that reads the loaded series synchronously, so the realizer sees exactly what is
 * loaded.
 */
package com.syrobex.viewer.layout.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.InspectorFactory;
import MelvaVo.MatchContext;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DefaultProtocolMatcher;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesComparator;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.mammo.MammoStudies;
import testsupport.mammo.MammoStudies.Image;
import testsupport.window.RunningViewer;

/**
 * A mammogram with views beyond the four standard ones, opened from the archive. The
 * FOUR_BY_TWO_ADDITIONAL_VIEWS step becomes one 4x2 step whose free half pairs the extra views right
 * and left (ML above, XCCL below with a blank beside it); KEY_IMAGES gives no step for a study without
 * key images.
 */
class DynamicProtocolStepRealizerTest {

    @TempDir
    Path folder;

    @Test
    void additionalViewsBecomeOneFourByTwoStepAndKeyImagesNone() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        // The four standard views plus R ML, L ML and R XCCL, each with its own time value.
        MammoStudies.store(viewer.getSession(), folder, "P3301", "A3301", Arrays.asList(Image.mg("R", "CC", "090000"),
                Image.mg("L", "CC", "090100"), Image.mg("R", "MLO", "090200"), Image.mg("L", "MLO", "090300"),
                Image.mg("R", "ML", "090400"), Image.mg("L", "ML", "090500"), Image.mg("R", "XCCL", "090600")));
        ViewingFrame frame = viewer.openOrder("P3301", "A3301");
        // The window holds one study, so the first key is that study. It is read on the event
        // thread, where the tracker is used.
        Study study = RunningViewer.onEventThread(() -> frame.getSeriesTracker().getSeriesByStudy().keySet().iterator().next());
        // Realizing before all seven datasets are present would work on a partial study.
        RunningViewer.waitFor(() -> RealizedStepUtils.getDatasets(study).size() == 7, "the seven images of A3301");
        DatasetInspectorPrefetcher inspectors = new LoadedSeriesInspectors();
        ProtocolTimelines timelines = DefaultProtocolMatcher.timelines(LogicalModality.MAMMOGRAPHY, study,
                Collections.emptyList(), prior -> true);
        // A 1x1 default grid, and predicates that accept every step and every series. The 4x2
        // layout therefore comes from the step itself.
        DynamicProtocolStepRealizer realizer = new DynamicProtocolStepRealizer(new Grid(1, 1), step -> true, series -> true,
                new SeriesComparator(() -> false));
        MatchContext context = new MatchContext(viewer.getSession().getControlFile());

        // Starts from an empty list of earlier realized steps, with the step at logical index 0.
        List<RealizedStep> steps = realizer.realize(new ArrayList<>(), new DynamicProtocolStep(UUID.randomUUID(),
                DynamicStepId.FOUR_BY_TWO_ADDITIONAL_VIEWS, AnatomicalOrientation.VENTRAL, Collections.emptySet(), 0),
                timelines, inspectors, context).getRealizedSteps();
        assertEquals(1, steps.size());
        List<String> labels = steps.get(0).getRealizedMonitorLayouts().stream()
                .flatMap(layout -> layout.getViewDescriptions().stream())
                .map(view -> view.getLabel().replace('\n', ' '))
                .collect(Collectors.toList());
        // Checks the grid's text form for the single monitor layout.
        assertEquals("2x4", steps.get(0).getRealizedMonitorLayouts().get(0).getSeriesGrid().toString());
        // Labels are read in view order. MLO comes first, then the extra ML pair, then CC, then R
        // XCCL. R XCCL has no left partner, so its neighbour's label is empty.
        assertEquals(Arrays.asList("MG RMLO", "MG LMLO", "MG RML", "MG LML", "MG RCC", "MG LCC", "MG RXCCL", ""), labels);

        // The same realizer, timelines and inspectors, with the step at index 1. The study has no
        // key images, so nothing is realized.
        assertTrue(realizer.realize(new ArrayList<>(), new DynamicProtocolStep(UUID.randomUUID(), DynamicStepId.KEY_IMAGES,
                AnatomicalOrientation.VENTRAL, Collections.emptySet(), 1), timelines, inspectors, context).getRealizedSteps().isEmpty());
    }

    /** The inspectors of the loaded images of each series, as InspectorFactory makes them. */
    private static final class LoadedSeriesInspectors implements DatasetInspectorPrefetcher {
        @Override
        public List<DatasetInspector> getInspectors(LoadedSeries series) {
            // Builds the inspectors on every call with no caching, which is why the fetch and
            // invalidate methods do nothing.
            return InspectorFactory.inspectDatasets(series);
        }

        @Override
        public List<DatasetInspector> getInspectorsForStudy(Study study) {
            // Concatenates the inspectors of each series in the order the study lists them.
            return study.getSeries().stream().flatMap(series -> getInspectors(series).stream()).collect(Collectors.toList());
        }

        @Override
        public void fetchInspectorsAsync(List<LoadedSeries> seriesList) {
        }

        @Override
        public void fetchInspectorsSync(List<LoadedSeries> seriesList, int timeout) {
        }

        @Override
        public void invalidateSeries(LoadedSeries series) {
        }
    }
}
