package Viewer.StudyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Series already loaded during an export, keyed by source id, so a second export of the same
 * series reuses them.
 */
public class SeriesCache {
    private final Map<String, LoadedSeries> series = new HashMap<String, LoadedSeries>();

    public synchronized void put(String sourceId, LoadedSeries loaded) {
        series.put(sourceId, loaded);
    }

    /** The cached series, or null. */
    public synchronized LoadedSeries getSeries(String sourceId) {
        return series.get(sourceId);
    }
}
