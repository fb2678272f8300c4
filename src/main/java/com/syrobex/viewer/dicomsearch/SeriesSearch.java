/*
 * start submits run to a shared pool. run finds a session for each row's data source and asks that
 * session's registry for the series, skipping rows with no session. It then gives the listener the
 * whole list and then each series in order, with one helper built for the run. The cancel flag is
 * checked before onStudies and before each onSeries, and onComplete runs in a finally, so it comes
 * after cancellation and exceptions too.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ModelSeriesHeader;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Turns found series rows into the session's series and hands them to a listener on a thread of
 * its own: all of them first, then one by one with a helper to start work on each.
 */
public class SeriesSearch implements Cancellable {
    /**
     * One cached pool serves every search: it reuses idle threads and adds new ones on demand, all
     * of them daemon threads.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SeriesSearch");
        thread.setDaemon(true);
        return thread;
    });

    private final List<DataModel> rows;
    private final SeriesSearchListener listener;
    /**
     * Volatile so that a cancel() from another thread is seen by run.
     */
    private volatile boolean cancelled;

    public SeriesSearch(List<DataModel> rows, SeriesSearchListener listener) {
        this.rows = new ArrayList<>(rows);
        this.listener = listener;
    }

    public void start() {
        EXECUTOR.execute(this::run);
    }

    private void run() {
        try {
            List<LoadedSeries> series = new ArrayList<>();
            for (DataModel row : rows) {
                DataSource source = DicomSearchPaneUtilities.getDataSource(row);
                ViewerSession session = sessionOf(source);
                // A row gets no series when no session is open.
                if (session != null) {
                    LoadedSeries each = session.getStudyInfoRegistry().getOrCreateSeries(new ModelSeriesHeader(row), source);
                    series.add(each);
                }
            }
            if (cancelled) {
                return;
            }
            listener.onStudies(series);
            // A single helper, with an empty CallAdapter, the event-thread invoker and the same
            // pool, is shared by every onSeries call of this run.
            TaskControllerHelper<Object> helper = new TaskControllerHelper<>(new CallAdapter<Object>(), Invoker.EVENT_THREAD_INVOKER, EXECUTOR);
            for (LoadedSeries each : series) {
                if (cancelled) {
                    return;
                }
                listener.onSeries(each, helper);
            }
        } finally {
            // Runs even when run throws, and the exception still propagates afterwards.
            listener.onComplete();
        }
    }

    /** The open session searching the source (its default source), else the first open session. */
    private static ViewerSession sessionOf(DataSource source) {
        // A copy of the open sessions, taken before searching them.
        List<ViewerSession> sessions = new ArrayList<>(SessionManager.getInstance().getSessions());
        for (ViewerSession session : sessions) {
            // Sources are compared by identity; a null source never matches, so it falls through
            // to the first session.
            if (source != null && session.getDefaultDataSource() == source) {
                return session;
            }
        }
        // With sessions X (default S1) and Y (default S2): S2 gives Y, while S3 or null gives X.
        // With no open sessions the result is null.
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
