package Viewer.StudyInfo;

import com.syrobex.viewer.datasource.LoadableSeries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A working set of series (for example the series of a download), keyed by series key, with the
 * data files attached to them.
 */
public class StudyCollection {
    private final Map<String, LoadedSeries> series = new LinkedHashMap<String, LoadedSeries>();

    public synchronized void add(LoadedSeries newSeries) {
        series.put(newSeries.getSeriesKey(), newSeries);
    }

    public synchronized void remove(LoadedSeries oldSeries) {
        series.remove(oldSeries.getSeriesKey());
    }

    public synchronized LoadedSeries find(String key) {
        return series.get(key);
    }

    public synchronized List<LoadedSeries> getSeries() {
        return new ArrayList<LoadedSeries>(series.values());
    }

    public synchronized boolean isEmpty() {
        return series.isEmpty();
    }

    /** The data files attached to the series, in series order. */
    public synchronized List<LoadableSeries> getFiles() {
        List<LoadableSeries> files = new ArrayList<LoadableSeries>();
        for (LoadedSeries s : series.values()) {
            files.addAll(s.getFiles());
        }
        return files;
    }
}
