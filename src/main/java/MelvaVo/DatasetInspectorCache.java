/*
 * Caches DatasetInspectors per series UID and fills the cache in the background. A fetch call
 * first filters the requested series, dropping blank UIDs, non-image modalities, cached series and
 * series already in progress. It then groups the rest by location, leaves out DICOM-type locations
 * and hands the remainder to a RetrievalManager. The manager's callback passes each ready series
 * to InspectorRetrievalExecutor, which is built with a reference to this cache. The
 * package-private retrieveInspectors does the per-series work: it loads locally or remotely,
 * stores the results, publishes InspectorsRetrievedEvent and counts the series down.
 * fetchInspectorsSync also polls the map until its series appear or the timeout runs out, and
 * dispose makes later results get dropped.
 */
package MelvaVo;

import static java.text.MessageFormat.format;

import StringUtilities.StringCheck;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletSeriesHeaderClient;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.datasource.DatasetSource;
import com.syrobex.viewer.datasource.SeriesLocation;
import com.syrobex.viewer.dicomsearch.RetrievalCallback;
import com.syrobex.viewer.dicomsearch.RetrievalManager;
import com.syrobex.viewer.dicomsearch.SourceType;
import com.syrobex.viewer.mainframe.load.SeriesLocator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This class is a pre-caching storage for DatasetInspectors, keyed by series UID.
 */
public class DatasetInspectorCache implements DatasetInspectorPrefetcher {
    /**
     * Poll interval used by the wait loop in fetchInspectorsSync.
     */
    private static final int SLEEP_INTERVAL_MS = 200;
    private static final int DEFAULT_TASKS_PER_EXECUTOR = 8;
    private static final int DEFAULT_EXECUTOR_COUNT = 4;
    private static final int MAX_RETRY_COUNT = 10;
    private static final String EXECUTOR_COUNT_KEY = "numberOfTaskExecutorsForPacsBasedDatasetInspectorRetrieval";
    private static final String TASKS_PER_EXECUTOR_KEY = "numberOfTasksPerExecutorForDatasetInspectorRetrieval";

    final PrefixLogger logger = PrefixLogger.createWithName("PreFetchedDatasetInspectorCache");
    /**
     * Guava's synchronized multimap only locks single calls, so iterating a view such as get() or
     * values() has to happen inside synchronized on this map, as the two getters do.
     */
    private final Multimap<String, DatasetInspector> inspectorsBySeriesUid =
            Multimaps.synchronizedMultimap(ArrayListMultimap.<String, DatasetInspector>create());
    final InspectorRetrievalExecutor executor;
    private final EventBus eventBus;
    private final ViewerSession session;

    /**
     * Count of series still expected in the current retrieval: starting() sets it, each stored
     * series lowers it by one, and cancelRetrievals subtracts the queued tasks it cancels.
     */
    int remainingSeries;
    /**
     * Set by starting() and used only to log the elapsed seconds when the count reaches zero.
     */
    long startTimeMillis;
    /**
     * UIDs whose retrieval has begun but not finished; filterSeriesToRetrieve uses it so
     * overlapping fetch calls don't queue the same series twice.
     */
    private Set<String> inProgressSeriesUids = Collections.synchronizedSet(new HashSet<>());
    /**
     * Holds the manager from the latest fetchInspectorsAsync, and NULL_INSTANCE until then, so
     * cancelRetrievals can always call cancel(); managers started by fetchInspectorsSync are not
     * stored.
     */
    private Cancellable cancellable = Cancellable.NULL_INSTANCE;
    private final int tasksPerExecutor;
    private final int executorCount;
    /**
     * Volatile so a dispose on one thread is seen by retrievals running on other threads.
     */
    private volatile boolean disposed = false;

    public DatasetInspectorCache(ViewingFrame mainframe) {
        eventBus = mainframe.getEventBus();
        session = mainframe.getSession();
        // Read once here from the "MelvaVo" section of the control file, falling back to 8
        // tasks per executor and 4 executors when a key is absent.
        tasksPerExecutor = session.getControlFile().getInt("MelvaVo", TASKS_PER_EXECUTOR_KEY, DEFAULT_TASKS_PER_EXECUTOR);
        executorCount = session.getControlFile().getInt("MelvaVo", EXECUTOR_COUNT_KEY, DEFAULT_EXECUTOR_COUNT);
        // With neither key set, the executor gets 4 executors and 8 tasks per executor.
        executor = new InspectorRetrievalExecutor(this, executorCount, tasksPerExecutor);
    }

    @Override
    public List<DatasetInspector> getInspectors(LoadedSeries series) {
        // get() returns a live view, and an empty one for an unknown UID; copying it under the
        // lock gives the caller a snapshot that later removals and replacements do not touch.
        Collection<DatasetInspector> inspectors = inspectorsBySeriesUid.get(series.getSeriesUid());
        synchronized (inspectorsBySeriesUid) {
            return new ArrayList<>(inspectors);
        }
    }

    @Override
    public List<DatasetInspector> getInspectorsForStudy(Study study) {
        // A null study yields an empty list rather than an exception.
        if (study == null) {
            return new ArrayList<>();
        }

        final String studyUid = study.getStudyUid();
        Collection<DatasetInspector> inspectors = inspectorsBySeriesUid.values();
        synchronized(inspectorsBySeriesUid) {
            // Scans every cached inspector and keeps those whose series header carries this study
            // UID, so the cost grows with the whole cache.
            return inspectors.stream()
                    .filter(i -> i.getSeriesHeader().getStudyInstanceUid().equals(studyUid))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public void retrieveSingleSeries(LoadedSeries series) {
        // This cache only retrieves in batches through the fetch methods.
        throw new UnsupportedOperationException();
    }

    /** Drops the series' inspectors, which no longer match it, and fetches them again. */
    @Override
    public void invalidateSeries(LoadedSeries series) {
        // Removing the UID first means filterSeriesToRetrieve no longer treats the series as
        // cached; if a retrieval for it is still in progress, though, the new fetch skips it.
        inspectorsBySeriesUid.removeAll(series.getSeriesUid());
        fetchInspectorsAsync(Collections.singletonList(series));
    }

    @Override
    public synchronized void fetchInspectorsAsync(List<LoadedSeries> seriesList) {
        logger.printTrace(format("getInspectorsAsync() called with {0} series.", seriesList.size()));
        List<LoadedSeries> filteredList = filterSeriesToRetrieve(seriesList);
        // With nothing left to fetch, the previously stored cancellable stays in place.
        if (filteredList.isEmpty()) return;

        // Replaces the stored cancellable, so cancelRetrievals reaches only the most recent async
        // manager.
        this.cancellable = startRetrieval(filteredList);
    }

    @Override
    public synchronized void fetchInspectorsSync(List<LoadedSeries> seriesList, int timeout) {
        logger.printTrace(format("getInspectorsSync() called with {0} series, and a {1} ms timeout.", seriesList.size(), timeout));
        List<LoadedSeries> filteredList = filterSeriesToRetrieve(seriesList);
        if (!filteredList.isEmpty()) {
            logger.printTrace(format("getInspectorsSync() called with {0} series not currently in the cache, or in the process of being retrieved.", filteredList.size()));
        }

        // The retrieval is started even when the filtered list is empty, and the returned manager
        // is not kept.
        this.startRetrieval(filteredList);

        long t0 = System.currentTimeMillis();
        // Only series this call started are waited for, so series already in progress elsewhere
        // may still be missing when it returns.
        List<LoadedSeries> seriesStillWaiting = new ArrayList<>(filteredList);
        int timeRemaining = timeout;
        // A timeout of zero or less skips the loop, so the call returns right after starting the
        // retrieval.
        while (timeRemaining > 0) {
            seriesStillWaiting = seriesStillWaiting.stream()
                    .filter(s -> !inspectorsBySeriesUid.containsKey(s.getSeriesUid()))
                    .collect(Collectors.toList());
            if (seriesStillWaiting.isEmpty()) {
                logger.printTrace(format("returning from fetchInspectors() after {0} ms. Dataset inspectors for all {1} series have been cached.",
                        System.currentTimeMillis() - t0, seriesList.size()));
                return;
            }

            long t1 = System.currentTimeMillis();
            try {
                // An interrupt only cuts the current sleep short, and the loop keeps polling until
                // the time is used up.
                Thread.sleep(SLEEP_INTERVAL_MS);
            } catch (InterruptedException ignore) {
            }

            // Only the measured sleep time is subtracted, not the filtering time; with a 1000 ms
            // timeout and sleeps of about 200 ms, the loop polls about five times.
            timeRemaining -= (System.currentTimeMillis() - t1);
        }

        // The cached figure counts the series filtered out at the start as cached; for example, 10
        // requested, 4 fetched and 1 still missing logs 9 out of 10.
        logger.printTrace(format("returning from fetchInspectors(), timing out after {0} ms. Dataset inspectors for {1} series out of {2} have been cached.",
                System.currentTimeMillis() - t0, seriesList.size() - seriesStillWaiting.size(), seriesList.size()));
    }

    public synchronized void cancelRetrievals() {
        // cancel() runs before the count check, so the manager is cancelled even when no series
        // are outstanding.
        cancellable.cancel();
        if (remainingSeries <= 0) {
            return;
        }

        logger.printTrace(format("Canceling in-progress dataset inspectors retrievals with {0} series remaining.", remainingSeries));
        int canceledTasks = executor.cancelQueuedTasks();
        logger.printTrace(format("Canceled {0} queued tasks.", canceledTasks));
        // Lowers the count by the number of queued tasks the executor removed.
        this.remainingSeries -= canceledTasks;
    }

    public synchronized void dispose() {
        // The flag is set before cancelling and clearing, so a retrieval that has not yet reached
        // its second disposed check discards its results instead of refilling the cleared map.
        disposed = true;
        cancelRetrievals();
        inspectorsBySeriesUid.clear();
    }

    /**
     * Excludes series that:
     *  <ul>
     *      <li>have a blank series UID</li>
     *      <li>apply to non-dataset inspector compatible modalities</li>
     *      <li>already present in the cache</li>
     *      <li>have a retrieval task in progress</li>
     *  </ul>
     */
    private List<LoadedSeries> filterSeriesToRetrieve(List<LoadedSeries> seriesList) {
        List<LoadedSeries> filtered1 = seriesList.stream().filter(s -> !StringCheck.isStringBlank(s.getSeriesUid()))
                .filter(s -> InspectorFactory.isImageModality(s.getModality()))
                .collect(Collectors.toList());
        // The cached check comes before the in-progress check; the order only affects the per-step
        // counts in the log below.
        List<LoadedSeries> filtered2 = filtered1.stream()
                .filter(s -> !inspectorsBySeriesUid.containsKey(s.getSeriesUid()))
                .collect(Collectors.toList());
        List<LoadedSeries> filtered3 = filtered2.stream()
                .filter(s -> !inProgressSeriesUids.contains(s.getSeriesUid()))
                .collect(Collectors.toList());
        logger.printTrace(format("\n  filterSeriesToRetrieve() - seriesList had {0} entries. " +
                        "\n  {1} were left after removing blank UIDs and unretrievable series, " +
                        "\n  {2} after removing those which were already in the cache, " +
                        "\n  {3} after removing those whose retrieval was already in progress.",
                seriesList.size(), filtered1.size(), filtered2.size(), filtered3.size()));

        return filtered3;
    }

    void retrieveInspectors(LoadedSeries series, DatasetSource datasource) {
        // After dispose, the series is neither marked in progress nor fetched.
        if (disposed) return;

        final String seriesUid = series.getSeriesUid();
        // The series is marked before the slow loading starts, so overlapping fetch calls filter
        // it out until it is stored.
        this.inProgressSeriesUids.add(seriesUid);

        Collection<DatasetInspector> results = null;
        // Local storage is tried first, and any exception there falls back to the remote path.
        if (InspectorFactory.isLocalStorage(series)) {
            try {
                results = loadLocalInspectors(series);
            } catch (Exception e) {
                logger.printTrace(format("There was an exception: {0} while retrieving Dataset Inspectors using the local source for series: {1}." +
                        " Remote source will be used instead.", e.toString(), seriesUid));
                results = retrieveRemoteInspectors(series, datasource);
            }
        } else {
            results = retrieveRemoteInspectors(series, datasource);
        }
        if (disposed) return;

        // replaceValues swaps the whole value set for the UID; an empty result leaves no key for
        // it at all.
        this.inspectorsBySeriesUid.replaceValues(seriesUid, results);

        // The event is published after storing, so a listener that calls getInspectors sees the
        // new inspectors.
        this.eventBus.publish(new InspectorsRetrievedEvent(this, series));
        this.inProgressSeriesUids.remove(seriesUid);
        // The pre-decrement logs the finishing message only when the count reaches exactly zero.
        if (--remainingSeries == 0) {
            double elapsed = (System.currentTimeMillis() - startTimeMillis) / 1000.0;
            logger.printTrace(format("Retrieved the last inspectors after {0} s.", elapsed));
        } else {
            logger.printTrace(format("Retrieved inspectors for one series. {0} series remaining.", remainingSeries));
        }
    }

    private Collection<DatasetInspector> loadLocalInspectors(LoadedSeries series) {
        List<DatasetInspector> inspectors = InspectorFactory.inspectImages(series);
        logger.printTrace(format("Retrieved {0} dataset inspectors from local DICOM objects for series {1}",
                inspectors.size(), describeSeriesDetail(series, true)));
        return inspectors;
    }

    private Collection<DatasetInspector> retrieveRemoteInspectors(LoadedSeries series, DatasetSource source) {
        // Calls reached through the fetch methods never trip this, since filterSeriesToRetrieve
        // already drops non-image modalities.
        if (!InspectorFactory.isImageModality(series.getModality())) {
            throw new IllegalArgumentException("Series is not dataset inspector compatible");
        }

        logger.printTrace(format("Retrieving inspectors {0} for series {1}", source, describeSeries(series)));
        // Wavelet sources fetch a series header from their server, and any other source goes
        // through ReportLoader.
        if (source instanceof WaveletDatasetSource) {
            return retrieveViaWaveletClient(series, (WaveletDatasetSource) source);
        } else {
            return retrieveViaDicomHeaderLoader(series, source);
        }
    }

    private Collection<DatasetInspector> retrieveViaDicomHeaderLoader(LoadedSeries series, DatasetSource source) {
        try {
            List<DatasetInspector> inspectors = InspectorFactory.inspectSuppliers(
                    ReportLoader.load(session, source, null, DicomObjectSupplierListProducerFactory.create()));
            logger.printTrace(format("Retrieved {0} dataset inspectors through DicomHeaderLoader {1} for series {2}",
                    inspectors.size(), source, describeSeries(series)));
            return inspectors;
        } catch (Exception e) {
            logger.printWarning(format("Could not read dataset inspectors {0} for series {1}: {2}",
                    source, describeSeries(series), e.getMessage()));
            return Collections.emptyList();
        }
    }

    private Collection<DatasetInspector> retrieveViaWaveletClient(LoadedSeries series, WaveletDatasetSource source) {
        // Connection parameters are looked up by the source's server id before the request is
        // made.
        WaveletConnectionParameters connection = session.getWaveletConnectionParameters(source.getServerId());
        try {
            final int timeout = 10_000; // 10 seconds
            SeriesHeader header = WaveletSeriesHeaderClient.getSeriesHeader(connection, source.getLocation(), timeout);
            // A null header is treated as having no inspectors rather than as an error.
            if (header == null) {
                String message = format("Proceeding without a DatasetInspector as no series header was returned from server." +
                        " {0} from {1} for series {2}", source, connection, describeSeries(series));
                logger.printWarning(message);
                return Collections.emptyList();
            }
            List<DatasetInspector> inspectors = InspectorFactory.inspectSeries(header);
            logger.printTrace(format("Retrieved {0} dataset inspectors through WaveletSeriesHeaderClient {1} for series {2}",
                    inspectors.size(), source, describeSeries(series)));
            return inspectors;
        } catch (J2cProtocolException e) {
            String message = format("Proceeding without a DatasetInspector[location: {0}] from [{1}] for series {2}. Cause[{3}]",
                    source, connection, describeSeries(series), e.getMessage());
            logger.printWarning(message);
            return Collections.emptyList();
        } catch (RuntimeException e) {
            String message = format("Proceeding without a DatasetInspector[location: {0}] from [{1}] for series {2}. Cause[{3}]",
                    source, connection, describeSeries(series), e.toString());
            logger.printWarning(message);
            return Collections.emptyList();
        }
    }

    private Cancellable startRetrieval(final List<LoadedSeries> series) {
        logger.printTrace("Retrieving series locations.");
        // One location can hold several series, and each location becomes one entry for the
        // manager.
        final Map<SeriesLocation, List<LoadedSeries>> fanout = SeriesLocator.groupByLocation(series);

        Map<SeriesLocation, List<LoadedSeries>> pacsBasedLocationsToSeries = Maps.newHashMap();
        List<LoadedSeries> doNotLoadSeries = Lists.newArrayList();
        for (SeriesLocation location : fanout.keySet()) {
            List<LoadedSeries> locationSeries = fanout.get(location);
            // DICOM-type locations are only logged, so their series get no inspectors from this
            // call.
            if (location.getSourceType() == SourceType.DICOM) {
                doNotLoadSeries.addAll(locationSeries);
            } else {
                pacsBasedLocationsToSeries.put(location, locationSeries);
            }
        }
        if (!doNotLoadSeries.isEmpty()) {
            logger.printTrace("will not retrieve inspectors from DICOM sources for the following series: " + doNotLoadSeries);
        }

        RetrievalManager manager = new RetrievalManager(pacsBasedLocationsToSeries, createRetrievalCallback(series));
        manager.start();

        // The manager doubles as the Cancellable the async caller keeps.
        return manager;
    }

    private RetrievalCallback createRetrievalCallback(final List<LoadedSeries> series) {
        return new RetrievalCallback() {
            @Override
            public void starting(SourceType type, int seriesCount) {
                boolean isPacsRetrieval = (type != SourceType.DICOM);
                // Each new retrieval resets the start time and the count, overwriting those of any
                // earlier retrieval still running.
                startTimeMillis = System.currentTimeMillis();
                remainingSeries = seriesCount;
                String insertion = isPacsRetrieval ? " from PACS" : " locally";
                logger.printTrace(format("Launching Dataset Inspector retrieval{0} for {1} series.", insertion, seriesCount));
            }

            @Override
            public void readyForSeries(LoadedSeries series, DatasetSource datasource) {
                // Hands the series and its resolved source to the executor, which queues it for
                // retrieval.
                executor.readyForTask(series, datasource);
            }

            @Override
            public void retrievalFailed(LoadedSeries series) {
                // A failure is only logged: remainingSeries is not lowered and nothing is stored.
                logger.printTrace(MessageFormat.format("Failed to retrieve Series[{0}]", describeSeries(series)));
            }
        };
    }

    private static String describeSeries(LoadedSeries series) {
        return describeSeriesDetail(series, false);
    }
    private static String describeSeriesDetail(LoadedSeries series, boolean includeSeriesUID) {
        // For modality CT, series number 3 and accession A1 this gives "CT [3] (Acc. A1)", with
        // the series UID inserted after the bracket when includeSeriesUID is true.
        return MessageFormat.format("{0} [{1}]{2} (Acc. {3})",
                series.getModality(), series.getSeriesNumber(),
                (includeSeriesUID ? " " + series.getSeriesUid() : ""),
                series.getStudy().getAccessionNumber());
    }
}
