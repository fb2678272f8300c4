package Viewer.StudyInfo;

import com.syrobex.viewer.datasource.InitialisationPerformer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A working set of series (for example the series of a download), keyed by series key, with the
 * data files attached to them.
 */
public class StudyCollection {
    private final Map<String, Series2> series = new LinkedHashMap<String, Series2>();

    public synchronized void add(Series2 newSeries) {
        series.put(newSeries.getSeriesKey(), newSeries);
    }

    public synchronized void remove(Series2 oldSeries) {
        series.remove(oldSeries.getSeriesKey());
    }

    public synchronized Series2 find(String key) {
        return series.get(key);
    }

    public synchronized List<Series2> getSeries() {
        return new ArrayList<Series2>(series.values());
    }

    public synchronized boolean isEmpty() {
        return series.isEmpty();
    }

    /** The data files attached to the series, in series order. */
    public synchronized List<InitialisationPerformer> getFiles() {
        List<InitialisationPerformer> files = new ArrayList<InitialisationPerformer>();
        for (Series2 s : series.values()) {
            files.addAll(s.getFiles());
        }
        return files;
    }
}
