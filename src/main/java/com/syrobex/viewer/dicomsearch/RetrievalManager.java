/*
 * Runs on its own daemon thread: it first reports the total series count and one source type, then
 * walks each location's series in the map's order and reports each series to the callback as ready
 * or failed. Cancellation is only a volatile flag that the loop checks before each series, so a
 * series whose callback is already running finishes normally.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands the series of located places to a callback on a thread of its own: each series whose
 * location has data is ready to be read from it, the others failed. Cancelling stops between
 * series.
 */
public class RetrievalManager implements Cancellable {
    private final Map<SeriesLocation, List<LoadedSeries>> seriesByLocation;
    private final RetrievalCallback callback;
    /**
     * Volatile so that a cancel() call from another thread is seen by the worker loop.
     */
    private volatile boolean cancelled;

    public RetrievalManager(Map<SeriesLocation, List<LoadedSeries>> seriesByLocation, RetrievalCallback callback) {
        // Copying into a LinkedHashMap keeps the caller's iteration order and stops later changes
        // to the caller's map from reaching the loop.
        this.seriesByLocation = new LinkedHashMap<>(seriesByLocation);
        this.callback = callback;
    }

    public void start() {
        Thread thread = new Thread(this::run, "RetrievalManager");
        // Daemon, so an unfinished retrieval does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void run() {
        int count = 0;
        for (List<LoadedSeries> series : seriesByLocation.values()) {
            count += series.size();
        }
        // Only the first location decides the type. For example, locations holding 3 and 2 series
        // give starting(type of the first, 5). An empty map gives starting(PACS, 0) and nothing
        // more.
        SourceType type = seriesByLocation.isEmpty() ? SourceType.PACS : seriesByLocation.keySet().iterator().next().getSourceType();
        callback.starting(type, count);
        for (Map.Entry<SeriesLocation, List<LoadedSeries>> entry : seriesByLocation.entrySet()) {
            for (LoadedSeries series : entry.getValue()) {
                // After a cancel no further callback is made, and no end notice is sent either.
                if (cancelled) {
                    return;
                }
                if (entry.getKey().getCount() > 0) {
                    callback.readyForSeries(series, entry.getKey());
                } else {
                    callback.retrievalFailed(series);
                }
            }
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
