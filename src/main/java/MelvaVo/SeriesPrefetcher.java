/*
 * Prefetches DICOM series in two stages while a series search runs. onStudies, if the study-list
 * filter accepts the list, submits a header load to the download executor for each series that
 * passes the series filter. Each header goes into its own UUID-named folder under a temporary
 * cache directory, and the future is stored by series key. onSeries then starts an export task for
 * any series that has a stored future; the task waits on that header and writes the series under
 * cacheRoot/studyUid/seriesKey, guarded by a directory lock. onComplete logs the count and, on a
 * background thread, drains the download executor and deletes the temporary cache directory.
 * Because onSeries acts only on keys that onStudies stored, onStudies must see a series first for
 * it to be exported.
 */
package MelvaVo;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.archimed.dicom.DicomException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.viewer.dicomsearch.SeriesSearchListener;
import com.syrobex.viewer.dicomstorage.DicomStorageManager;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class SeriesPrefetcher implements SeriesSearchListener {

    private static final String preloadLockName = "IntegrationPreload";
    private static final String cacheFolderName = "Integration";
    /**
     * Package-visible and created with a bound of 3; header loads are queued here. It is shut down
     * in onComplete, so the prefetcher cannot be reused after that.
     */
    final ExecutorService downloadExecutor = BoundedExecutor.createExecutorService(3);
    /**
     * Bound of 1; every export task is handed to this one executor.
     */
    private final Executor serialExecutor = new BoundedExecutor(1);
    private final String patientId;
    private final String accessionNumber;
    private final Predicate<LoadedSeries> seriesFilter;
    private final Predicate<List<LoadedSeries>> studyListFilter;
    private final ViewerSession session;
    /**
     * Export target root. Exported series go under it, not under the temporary cache directory, so
     * cleanUpCache leaves them in place.
     */
    private final File cacheRoot;
    /**
     * Started in the constructor on the thread cache; header loads and cleanup block on get()
     * until the directory exists.
     */
    private final Future<File> cacheDirFuture;
    /**
     * Maps a series key to its header-load future. Only series that passed the series filter have
     * an entry, so its size is the prefetched count.
     */
    private final Map<String, Future<DicomObjectProvider>> seriesFutures = Maps.newHashMap();

    public SeriesPrefetcher(String aPatientId, String aAccessionNumber, Predicate<LoadedSeries> aSeriesFilter,
            Predicate<List<LoadedSeries>> aStudyListFilter, ViewerSession aSession) {
        patientId = aPatientId;
        accessionNumber = aAccessionNumber;
        seriesFilter = aSeriesFilter;
        studyListFilter = aStudyListFilter;
        session = aSession;
        cacheRoot = DicomStorageManager.getInstance().getRootDirectory();
        cacheDirFuture = createCacheDirectory();
    }

    @Override
    public void onSeries(final LoadedSeries aSeries, TaskControllerHelper aTaskControllerHelper) {
        String seriesKey = aSeries.getSeriesKey();
        Future<DicomObjectProvider> headerFuture = seriesFutures.get(seriesKey);
        // No future means the series was filtered out or never reached onStudies, so nothing is
        // exported.
        if (headerFuture == null) {
            return;
        }

        File seriesDir = seriesDirectory(cacheRoot, aSeries);
        CompositeAsynchronousCallable<Void> prefetchTask =
                createPrefetchTask(aSeries, headerFuture, seriesDir, serialExecutor);

        // NULL_LISTENER: the caller needs no callback; the task's own finally handling still
        // releases the series.
        aTaskControllerHelper.startNewTask(prefetchTask, CompositeCallListener.NULL_LISTENER);
    }

    @Override
    public void onStudies(List<LoadedSeries> aSeriesList) {
        // If the whole list is rejected, no loads start and the map is left as it was.
        if (!studyListFilter.apply(aSeriesList)) {
            return;
        }
        prefetchSeries(aSeriesList);
    }

    @Override
    public void onComplete() {
        // The count includes only series that passed the series filter, because only they get an entry.
        DebugManager.getDefault()
                .printTrace("Prefetching complete for patientId: " + patientId + ", accessionNumber: " + accessionNumber
                        + ". Prefetched a total of " + seriesFutures.size() + " series");

        // asynchronously shutdown the download executor and clean up the cache directory.
        shutdownAndClean();
    }

    /**
     * For root /r, study UID 1.2 and series key K the result is /r/1.2/K. Any prefetcher exporting
     * the same series uses the same path, which is why loadSeries locks it.
     */
    static File seriesDirectory(File aCacheRoot, LoadedSeries aSeries) {
        String seriesKey = aSeries.getSeriesKey();
        String studyInstanceUid = aSeries.getStudy().getStudyInstanceUid();

        File studyDir = new File(aCacheRoot, studyInstanceUid);
        File seriesDir = new File(studyDir, seriesKey);

        return seriesDir;
    }

    /**
     * The header is written under aLocation through a producer with the identity function. The
     * finally block prints the elapsed time even when ReportLoader throws.
     */
    static DicomObjectProvider loadSeriesHeader(LoadedSeries aSeries, ViewerSession aSession, File aLocation)
            throws DicomException, IOException {
        DicomObjectSupplierListProducer producer =
                DicomObjectSupplierListProducerFactory.create(aLocation, Functions.identity());
        ViewerLog.getLogger().startTimer("LoadDicomSeriesHeader", "Fetching DICOM header for " + aSeries.getSeriesKey());
        try {
            return ReportLoader.load(aSession, aSeries.getSeriesInfo(), producer);
        } finally {
            ViewerLog.getLogger().printElapsedTime("LoadDicomSeriesHeader", "Finished");
        }
    }

    private void prefetchSeries(List<LoadedSeries> aSeriesList) {
        for (LoadedSeries series : aSeriesList) {
            Future<DicomObjectProvider> headerFuture = null;

            if (seriesFilter.apply(series)) {
                Callable<DicomObjectProvider> loadTask = createLoadCallable(series, session, cacheDirFuture);
                // Submission returns at once; the load waits in the callable until the cache
                // directory future completes.
                headerFuture = downloadExecutor.submit(loadTask);
            } else {
                // Filtered-out series get no entry, so onSeries ignores them.
                seriesFutures.remove(series.getSeriesKey());
                continue;
            }

            // A repeated series key replaces the earlier future; the earlier load still runs, but
            // onSeries waits only on the newest one.
            seriesFutures.put(series.getSeriesKey(), headerFuture);
        }
    }

    /**
     * Wraps the export in a composite callable. When the task controller calls it, createLoadTask
     * runs at that point, which is also when aSeries.prepare() is called. The work runs on
     * aSeriesExecutor through the same-thread invoker.
     */
    private static CompositeAsynchronousCallable createPrefetchTask(final LoadedSeries aSeries,
            final Future<DicomObjectProvider> aHeaderFuture, final File aSeriesDir, Executor aSeriesExecutor) {

        CompositeAsynchronousCallable<Void> loadTask =
            new CompositeAsynchronousCallable<Void>() {
                @Override
                public com.syrobex.tools.lib.concurrent.Cancellable call(CompositeCallListener listener) {
                    return com.syrobex.tools.lib.concurrent.CallableUtilities.execute(
                        createLoadTask(aSeries, aHeaderFuture, aSeriesDir), adaptListener(listener),
                        com.syrobex.tools.lib.concurrent.Invoker.SAME_THREAD_INVOKER, aSeriesExecutor);
                }
            };

        // load the series.
        return loadTask;
    }

    /**
     * Only handleFinally is forwarded to the composite listener, so it learns when the export ends
     * but not whether it succeeded.
     */
    private static CallListener<Void> adaptListener(final CompositeCallListener listener) {
        return new CallAdapter<Void>() {
            @Override
            public void handleFinally() {
                listener.handleFinally();
            }
        };
    }

    private static Callable<Void> createLoadTask(final LoadedSeries aSeries, final Future<DicomObjectProvider> aHeaderFuture,
            final File aSeriesDir) {
        // prepare() runs before the callable exists; the finally inside call() pairs it with
        // release() whether or not the export throws.
        aSeries.prepare();
        return new Callable<Void>() {
            public Void call() throws Exception {
                try {
                    loadSeries(aSeries, aHeaderFuture, aSeriesDir);
                } finally {
                    aSeries.release();
                }
                return null;
            }
        };
    }

    @VisibleForTesting
    static void loadSeries(LoadedSeries aSeries, Future<DicomObjectProvider> aHeaderFuture, File aSeriesDir)
            throws IOException, DicomException, InterruptedException, ExecutionException {
        // Stays null unless tryLock succeeds, so the finally block releases only a lock this call
        // actually holds.
        DirectoryLock lock = null;
        try {
            // ensure the series directory exists before attempting to lock it.
            aSeriesDir.mkdirs();

            // skip the series if another task already holds the lock.
            lock = DirectoryLock.tryLock(aSeriesDir, preloadLockName);
            if (lock == null) {
                // Another task holds the lock and is exporting this series, so this task leaves it
                // alone.
                return;
            }

            // export the series to disk
            DicomSeriesExporter.export(aSeries, aHeaderFuture.get(), aSeriesDir);
        } finally {
            if (lock != null) {
                lock.release();
                // The lock file is deleted after release so it is not left among the exported
                // files.
                lock.getLockFile().delete();
            }
        }
    }

    private static Future<File> createCacheDirectory() {
        Future<File> dirFuture = ThreadCache.getUnderlyingThreadCache().submit(new Callable<File>() {
            public File call() throws Exception {
                // A random UUID gives each prefetcher its own directory, so cleanup by one never
                // removes another's headers.
                return DicomStorageManager.getInstance().createDirectory(cacheFolderName, UUID.randomUUID().toString());
            }
        });

        return dirFuture;
    }

    private void shutdownAndClean() {
        ThreadCache.getUnderlyingThreadCache().execute(new Runnable() {
            @Override
            public void run() {
                // shut down the download executor.
                downloadExecutor.shutdown();
                try {
                    // shutdown() lets queued header loads finish; waiting Long.MAX_VALUE
                    // nanoseconds means cleanup runs only after every load has ended.
                    downloadExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException ex) {
                    // On interrupt the flag is restored and cleanup is skipped, so the cache
                    // directory stays on disk.
                    Thread.currentThread().interrupt();
                    return;
                }

                // remove files if they exist.
                cleanUpCache();
            }
        });
    }

    /**
     * Blocks until the cache directory exists, empties it and then deletes the now-empty
     * directory. If creating it failed or the wait is interrupted, it returns without deleting
     * anything.
     */
    final void cleanUpCache() {
        try {
            File cacheDir = cacheDirFuture.get();
            FileOperations.removeDirectoryContents(cacheDir);
            cacheDir.delete();
        } catch (InterruptedException | ExecutionException ex) {
            return;
        }
    }

    private static Callable<DicomObjectProvider> createLoadCallable(final LoadedSeries aSeries,
            final ViewerSession aSession, final Future<File> aCacheDir) {
        return new Callable<DicomObjectProvider>() {
            @Override
            public DicomObjectProvider call() throws Exception {
                // Each series gets its own subfolder, such as <cacheDir>/<uuid>, so concurrent
                // header loads never share a location.
                File location = new File(aCacheDir.get(), UUID.randomUUID().toString());
                return loadSeriesHeader(aSeries, aSession, location);
            }
        };
    }

}
