package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.DatasetSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool of a {@link DatasetInspectorCache}: each series whose location is known is
 * queued, and up to executorCount x tasksPerExecutor series are retrieved at once. Idle workers
 * end after a while.
 */
class InspectorRetrievalExecutor {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger();

    private final DatasetInspectorCache cache;
    private final ThreadPoolExecutor pool;

    InspectorRetrievalExecutor(DatasetInspectorCache cache, int executorCount, int tasksPerExecutor) {
        this.cache = cache;
        int workers = Math.max(1, executorCount) * Math.max(1, tasksPerExecutor);
        String prefix = "Inspector retrieval " + POOL_NUMBER.incrementAndGet() + "-";
        AtomicInteger threadNumber = new AtomicInteger();
        pool = new ThreadPoolExecutor(workers, workers, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
            Thread thread = new Thread(runnable, prefix + threadNumber.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
    }

    /** Queues the retrieval of the series' inspectors from the source. */
    void readyForTask(LoadedSeries series, DatasetSource source) {
        pool.execute(() -> {
            try {
                cache.retrieveInspectors(series, source);
            } catch (RuntimeException e) {
                cache.logger.printWarning("Dataset inspector retrieval failed for series " + series.getSeriesUid() + ": " + e);
            }
        });
    }

    /**
     * Drops the retrievals still waiting in the queue; those already running finish.
     *
     * @return the number of retrievals dropped
     */
    int cancelQueuedTasks() {
        List<Runnable> dropped = new ArrayList<>();
        pool.getQueue().drainTo(dropped);
        return dropped.size();
    }
}
