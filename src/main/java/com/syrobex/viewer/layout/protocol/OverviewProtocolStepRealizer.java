/*
 * Realizes a generated step as one or more pages. A subclass chooses the datasets; this class
 * sorts them by series, sizes a page grid and cuts the list into pages. Each page becomes a
 * realized step with one monitor layout of 1x1 views. An empty choice yields no steps, and every
 * page shares the step's protocol id, options and logical index.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetInstanceDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Realizes a step that shows a set of datasets, one view per dataset, in series comparator order.
 * Subclasses choose the datasets; the grid holds them all unless a subclass pages them.
 */
public abstract class OverviewProtocolStepRealizer implements ProtocolStepRealizer<DynamicProtocolStep> {
    /**
     * May be null, in which case the datasets keep the order the subclass gave them.
     */
    private final Comparator<LoadedSeries> mSeriesComparator;

    protected OverviewProtocolStepRealizer(Comparator<LoadedSeries> seriesComparator) {
        mSeriesComparator = seriesComparator;
    }

    protected abstract Collection<ImageDataset> getDatasetsToBeDisplayed(List<ProtocolStep> protocol,
            ProtocolTimelines timelines, DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext);

    /**
     * The grid of one page of the given number of datasets; by default a near square that holds
     * them all.
     */
    protected Grid getPageGrid(int datasetCount) {
        // Builds the smallest near square that holds every dataset. With 5 datasets, columns =
        // ceil(2.24) = 3 and rows = ceil(5/3) = 2, giving a 2x3 grid of 6 cells. With 0, the
        // division gives NaN, which casts to 0, and the max calls turn it into 1x1.
        int columns = (int) Math.ceil(Math.sqrt(datasetCount));
        int rows = (int) Math.ceil(datasetCount / (double) columns);
        return new Grid(Math.max(rows, 1), Math.max(columns, 1));
    }

    protected Comparator<LoadedSeries> getSeriesComparator() {
        return mSeriesComparator;
    }

    @Override
    public RealizedStepsData realize(List<ProtocolStep> protocol, DynamicProtocolStep step, ProtocolTimelines timelines,
            DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext) {
        List<ImageDataset> datasets = new ArrayList<>(getDatasetsToBeDisplayed(protocol, timelines,
                datasetInspectorCache, matchContext));
        if (datasets.isEmpty()) {
            return new RealizedStepsData(Collections.emptyList());
        }
        if (mSeriesComparator != null) {
            datasets.sort((a, b) -> {
                // Datasets without a series sort ahead of those with one. For example, if a has a
                // series and b has none, Boolean.compare(true, false) is positive, so a goes after
                // b.
                if (a.getSeries() == null || b.getSeries() == null) {
                    return Boolean.compare(a.getSeries() != null, b.getSeries() != null);
                }
                return mSeriesComparator.compare(a.getSeries(), b.getSeries());
            });
        }
        List<RealizedStep> steps = new ArrayList<>();
        Grid grid = getPageGrid(datasets.size());
        // A page holds as many datasets as the grid has cells. With 9 datasets and 4 cells, pages
        // start at 0, 4 and 8 and hold 4, 4 and 1; the last page keeps the full grid and leaves
        // cells empty.
        int pageSize = grid.getNumberOfCells();
        for (int start = 0; start < datasets.size(); start += pageSize) {
            List<ViewDescription> views = new ArrayList<>();
            for (ImageDataset dataset : datasets.subList(start, Math.min(start + pageSize, datasets.size()))) {
                views.add(createView(dataset, timelines));
            }
            List<MonitorLayout> layouts = Collections.singletonList(new DefaultMonitorLayout(grid, views));
            // Each page gets its own copy of the options. The empty case uses noneOf because
            // EnumSet.copyOf rejects an empty set that is not an EnumSet.
            steps.add(new RealizedStep(step.getProtocolId(), layouts,
                    step.getStepOptions().isEmpty() ? EnumSet.noneOf(StepOption.class) : EnumSet.copyOf(step.getStepOptions()),
                    step.getLogicalStepIndex(), mSeriesComparator));
        }
        return new RealizedStepsData(steps);
    }

    /** A 1x1 view bound to the dataset, tagged with the chronology its study has in the timelines. */
    static ViewDescription createView(ImageDataset dataset, ProtocolTimelines timelines) {
        // A dataset without a series has no study, so it keeps the CURRENT tag.
        Study study = dataset.getSeries() == null ? null : dataset.getSeries().getStudy();
        Timeline current = timelines.getCurrentTimeline();
        ChronologyTag tag = ChronologyTags.CURRENT;
        LogicalModality modality = null;
        // The tag is the first key, in map iteration order, under which the current timeline lists
        // the dataset's study. It stays CURRENT when the study is not listed.
        for (Map.Entry<ChronologyTag, Study> entry : current.getStudiesByTag().entrySet()) {
            if (entry.getValue() != null && entry.getValue().equals(study)) {
                tag = entry.getKey();
                break;
            }
        }
        // The modality is taken first from the current timeline's CURRENT study, so a view of a
        // prior study still gets the current study's modality. It falls back to the dataset's own
        // study, then to NONE.
        Study tagged = current.getStudy(ChronologyTags.CURRENT);
        if (tagged != null) {
            modality = tagged.getLogicalModality();
        }
        if (modality == null && study != null) {
            modality = study.getLogicalModality();
        }
        if (modality == null) {
            modality = LogicalModality.NONE;
        }
        // DatasetInstanceDatasetType binds the view to this exact dataset, not to a matching rule.
        return DefaultViewDescription.create(new DatasetInstanceDatasetType(dataset), tag, modality, false,
                new Grid(1, 1));
    }
}
