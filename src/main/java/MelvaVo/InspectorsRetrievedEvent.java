package MelvaVo;

import Viewer.StudyInfo.Series2;

/** Published on a frame's event bus when the inspectors of a series have been fetched. */
public class InspectorsRetrievedEvent {
    private final DatasetInspectorCache2 inspectorCache;
    private final Series2 series;

    public InspectorsRetrievedEvent(DatasetInspectorCache2 inspectorCache, Series2 series) {
        this.inspectorCache = inspectorCache;
        this.series = series;
    }

    /** The cache that now holds the series' inspectors. */
    public DatasetInspectorCache2 getInspectorCache() {
        return inspectorCache;
    }

    public Series2 getSeries() {
        return series;
    }

    @Override
    public String toString() {
        return "InspectorsRetrievedEvent[" + series + "]";
    }
}
