/*
 * Loads series on a fixed pool of daemon threads and reports each outcome to the registered
 * LoadListeners. A LoadableSeries (with a reload flag) or a list of SeriesInfo is turned into one
 * background task per series. Each task fetches the series' objects through ReportLoader,
 * registers the header in the session's study registry through open, and then tells every listener
 * that the series opened, opened without images, or failed. Listeners may be added or removed from
 * any thread while tasks run. close stops the pool, and any later load request only produces
 * loaderHasShutdown.
 */
package Viewer.Load;

import Viewer.Session.FileDataSourceManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.guiutilities.localization.MessageLocalization;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesInfo;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The session's series loader: fetches series in the background (local store first, then the
 * archive server), registers them with the session's study registry and tells its listeners how
 * each load ended.
 */
public class DatasetLoaderManager implements ExportSeriesLoader {
    private static final MessageLocalization MESSAGES = new MessageLocalization("Viewer.Load.messages");
    /**
     * At most four series load at once; further tasks wait in the pool's queue.
     */
    private static final int LOAD_THREADS = 4;

    private final ViewerSession session;
    private final FileDataSourceManager dataSourceManager;
    /**
     * Worker threads iterate this list while other threads add or remove listeners, so a
     * copy-on-write list is used: each loop sees a snapshot and cannot hit a
     * ConcurrentModificationException.
     */
    private final List<LoadListener> listeners = new CopyOnWriteArrayList<LoadListener>();
    /**
     * Daemon threads do not keep the JVM alive while loads are pending; every pool thread is named
     * "DatasetLoader".
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(LOAD_THREADS, runnable -> {
        Thread thread = new Thread(runnable, "DatasetLoader");
        thread.setDaemon(true);
        return thread;
    });

    public DatasetLoaderManager(ViewerSession session, FileDataSourceManager dataSourceManager) {
        this.session = session;
        this.dataSourceManager = dataSourceManager;
    }

    @Override
    public void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Same list as addListener; both names reach one registration.
     */
    public void addLoadListener(LoadListener listener) {
        addListener(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        removeListener(listener);
    }

    /** The data sources series are loaded from. */
    public List<DataSource> getDataSources() {
        // Only the default data source is offered; the list is empty when none is set.
        DataSource source = dataSourceManager.getDefaultDataSource();
        return source == null ? Collections.<DataSource>emptyList() : Collections.singletonList(source);
    }

    @Override
    public void load(final LoadableSeries source, final double loadScale, final boolean reload) {
        // Returns at once; the outcome reaches the listeners later on a pool thread.
        submit(() -> loadNow(source, reload));
    }

    @Override
    public void load(List<SeriesInfo> locatedSeries) {
        // The caller's list is copied before looping, and each series gets its own task, so series
        // load in parallel and fail independently.
        for (final SeriesInfo info : new ArrayList<SeriesInfo>(locatedSeries)) {
            submit(() -> loadNow(info));
        }
    }

    private void submit(Runnable task) {
        // After close, shutdownNow makes execute throw RejectedExecutionException. It is turned
        // into loaderHasShutdown events, but close has also cleared the listeners, so only
        // listeners added after close hear them.
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            for (LoadListener listener : listeners) {
                listener.loaderHasShutdown();
            }
        }
    }

    private void loadNow(LoadableSeries source, boolean reload) {
        // The loaded series is looked up before loading so that a failure can be reported as a
        // reload failure of the series already open. With reload false, failures are always open
        // failures.
        LoadedSeries existing = reload ? session.getStudyInfoRegistry().findSeries(source.getId()) : null;
        try {
            DicomSeriesHeader header = ReportLoader.load(session, source, DicomObjectSupplierListProducerFactory.create(), false);
            // Registration happens before the image check, so a series with no images is still in
            // the registry.
            LoadedSeries series = open(header);
            // Zero images is an error only for modalities that carry images; for example, a report
            // series with no images goes on to seriesOpen.
            if (header.getNumberOfImages() == 0 && series.getModality().isModalityWithImages()) {
                LocalizedMessage message = new LocalizedMessage(MESSAGES, "DatasetLoaderManager.NoImages.Error.Message", source.getId());
                for (LoadListener listener : listeners) {
                    listener.seriesOpenWithoutImages(message, source);
                }
                return;
            }
            for (LoadListener listener : listeners) {
                listener.seriesOpen(series);
            }
        } catch (IOException | DicomException | RuntimeException e) {
            // RuntimeException is caught too, so every failure in a pool thread becomes a listener
            // event rather than ending silently inside the executor; String.valueOf gives "null"
            // when the exception has no message.
            LocalizedMessage message = new LocalizedMessage(MESSAGES, "DatasetLoaderManager.LoadFailed.Error.Message",
                    source.getId(), String.valueOf(e.getMessage()));
            for (LoadListener listener : listeners) {
                if (existing != null) {
                    listener.seriesReloadFailure(message, existing);
                } else {
                    listener.seriesOpenFailure(message, source);
                }
            }
        }
    }

    private void loadNow(SeriesInfo info) {
        try {
            DicomSeriesHeader header = new DicomSeriesHeader(ReportLoader.loadDicomObjectSuppliers(session, info, null,
                    DicomObjectSupplierListProducerFactory.create()), false, true);
            LoadedSeries series = open(header);
            for (LoadListener listener : listeners) {
                listener.seriesOpen(series);
            }
        } catch (IOException | DicomException | RuntimeException e) {
            // The registry is asked only after the failure: a series it already holds by this UID
            // gets a reload failure, any other a open failure at a location built from the study
            // and series UIDs.
            LoadedSeries known = session.getStudyInfoRegistry().findSeries(info.getSeriesInstanceUid());
            LocalizedMessage message = new LocalizedMessage(MESSAGES, "DatasetLoaderManager.LoadFailed.Error.Message",
                    info.getSeriesInstanceUid(), String.valueOf(e.getMessage()));
            for (LoadListener listener : listeners) {
                if (known != null) {
                    listener.seriesReloadFailure(message, known);
                } else {
                    listener.seriesOpenFailure(message, new SeriesLocation(info.getStudyInstanceUid(), info.getSeriesInstanceUid()));
                }
            }
        }
    }

    /** Registers the loaded header and marks all its images loaded. */
    private LoadedSeries open(DicomSeriesHeader header) {
        // Returns the registry's entry for the header's series, creating it when absent.
        LoadedSeries series = session.getStudyInfoRegistry().getOrCreateSeries(header, dataSourceManager.getDefaultDataSource());
        // release runs in finally, whether or not open succeeds, just as loadReport releases right
        // after getOrCreateSeries.
        try {
            // The whole series was fetched before this point, so every image in the header counts
            // as loaded.
            series.setLoadedImageCount(header.getNumberOfImages());
            series.open();
            return series;
        } finally {
            series.release();
        }
    }

    /** Stops loading; listeners are told the loader has shut down. */
    public void close() {
        // shutdownNow interrupts running loads and drops queued ones; dropped tasks send no event
        // of their own.
        executor.shutdownNow();
        for (LoadListener listener : listeners) {
            listener.loaderHasShutdown();
        }
        // Cleared after the notice, so events from tasks still finishing reach no listener.
        listeners.clear();
    }
}
