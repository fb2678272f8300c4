/*
 * start groups the rows by data source, asks each source's locator for the locations of its
 * series, and keeps one countdown per source. Each stream's finally handler merges its successful
 * locations into a shared map under that map's lock and decrements the count. The handler that
 * reaches zero hands the map to the callback unless the task was cancelled. The list of running
 * streams is kept so that cancel can stop all of them.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceLocation;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocation;
import com.syrobex.viewer.patientsearch.client.search.SeriesSearchKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Locates the series of rows on their data sources, then hands the locations found to the
 * callback (once, when every source has answered).
 */
public class SeriesLoadTask implements Cancellable {
    private final List<DataModel> rows;
    private final SearchResultCallback callback;
    private final List<Cancellable> running = new ArrayList<>();
    private volatile boolean cancelled;

    public SeriesLoadTask(List<DataModel> rows, SearchResultCallback callback) {
        // The rows are copied so that changes to the caller's list after construction do not
        // affect start.
        this.rows = new ArrayList<>(rows);
        this.callback = callback;
    }

    public void start() {
        Map<DataSource, List<SeriesLocation>> bySource = new LinkedHashMap<>();
        for (DataModel row : rows) {
            DataSource source = DicomSearchPaneUtilities.getDataSource(row);
            // Rows without a data source are dropped and never located.
            if (source != null) {
                // The key holds the study and series UID. Two rows of the same series on one
                // source are listed twice.
                bySource.computeIfAbsent(source, s -> new ArrayList<>()).add(new SeriesSearchKey(
                        (String) row.getProperty(DicomAttribute.StudyInstanceUID), (String) row.getProperty(DicomAttribute.SeriesInstanceUID)));
            }
        }
        final Map<SeriesSearchKey, DataSourceLocation> found = new LinkedHashMap<>();
        // A one-element array so the lambdas can decrement it, starting at one count per source.
        final int[] remaining = {bySource.size()};
        // With no source to ask, the callback runs right away on the calling thread with an empty
        // map.
        if (bySource.isEmpty()) {
            callback.onResults(found);
            return;
        }
        for (Map.Entry<DataSource, List<SeriesLocation>> entry : bySource.entrySet()) {
            final TaskControllerStream<FunctionResultBundle<SeriesLocation, LoadableSeries>> stream =
                    entry.getKey().getLocator().findLocations(entry.getValue());
            synchronized (running) {
                // Guarded because cancel may walk this list from another thread.
                running.add(stream);
            }
            stream.onFinally(() -> {
                boolean last;
                synchronized (found) {
                    for (FunctionResultBundle<SeriesLocation, LoadableSeries> bundle : stream.getValues()) {
                        // Only successful results that are DataSourceLocations are kept, so a
                        // series that was not located is simply absent from the map.
                        if (bundle.isSuccess() && bundle.getResult() instanceof DataSourceLocation) {
                            // When two sources locate the same series, the one that finishes later
                            // overwrites the earlier.
                            found.put(toKey(bundle.getFunction()), (DataSourceLocation) bundle.getResult());
                        }
                    }
                    // The decrement happens inside the lock, so exactly one handler sees zero.
                    // With 3 sources the count goes 3, 2, 1, 0, and only the third handler to
                    // finish calls back.
                    last = --remaining[0] == 0;
                }
                // Called outside the lock, on the thread that finished the last stream, and with
                // the shared map itself rather than a copy.
                if (last && !cancelled) {
                    callback.onResults(found);
                }
            });
        }
    }

    private static SeriesSearchKey toKey(SeriesLocation location) {
        // Reuses the location when it is already a SeriesSearchKey, else builds an equal key from
        // its UIDs.
        return location instanceof SeriesSearchKey ? (SeriesSearchKey) location
                : new SeriesSearchKey(location.getStudyUid(), location.getSeriesUid());
    }

    @Override
    public void cancel() {
        // The flag is set before the streams are cancelled, so a handler that still runs later
        // finds it set and skips the callback.
        cancelled = true;
        synchronized (running) {
            for (Cancellable each : running) {
                each.cancel();
            }
        }
    }
}
