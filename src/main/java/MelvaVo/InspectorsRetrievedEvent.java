package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

/** Published on a frame's event bus when the inspectors of a series have been fetched. */
public class InspectorsRetrievedEvent {
    private final DatasetInspectorPrefetcher inspectorCache;
    private final LoadedSeries series;

    public InspectorsRetrievedEvent(DatasetInspectorPrefetcher inspectorCache, LoadedSeries series) {
        this.inspectorCache = inspectorCache;
        this.series = series;
    }

    /** The cache that now holds the series' inspectors. */
    public DatasetInspectorPrefetcher getInspectorCache() {
        return inspectorCache;
    }

    public LoadedSeries getSeries() {
        return series;
    }

    @Override
    public String toString() {
        return "InspectorsRetrievedEvent[" + series + "]";
    }
}
