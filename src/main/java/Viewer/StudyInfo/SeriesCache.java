package Viewer.StudyInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Series already loaded during an export, keyed by source id, so a second export of the same
 * series reuses them.
 */
public class SeriesCache {
    private final Map<String, Series2> series = new HashMap<String, Series2>();

    public synchronized void put(String sourceId, Series2 loaded) {
        series.put(sourceId, loaded);
    }

    /** The cached series, or null. */
    public synchronized Series2 getSeries(String sourceId) {
        return series.get(sourceId);
    }
}
