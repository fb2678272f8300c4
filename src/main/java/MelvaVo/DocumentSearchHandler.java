/*
 * Gathers the series a search reports and, when the search completes, hands a copy of them to the
 * report loader of ReportSeriesLauncher. Series are keyed by series key, so a series reported
 * twice is kept once, in first-seen order. The adding methods and the copy in onComplete lock the
 * same object, so a run sees only the series added before the copy.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the search for the DOC series of a load: collects the series found and, once the search
 * ends, loads their reports and opens each embedded PDF (see {@link ReportSeriesLauncher}).
 */
class DocumentSearchHandler implements com.syrobex.viewer.dicomsearch.SeriesSearchListener {
    private final ViewerSession session;
    /**
     * putIfAbsent keeps the first instance reported under a key; later duplicates are dropped.
     */
    private final Map<String, LoadedSeries> found = new LinkedHashMap<>();

    DocumentSearchHandler(ViewerSession session) {
        this.session = session;
    }

    @Override
    public synchronized void onStudies(List<LoadedSeries> seriesList) {
        for (LoadedSeries series : seriesList) {
            found.putIfAbsent(series.getSeriesKey(), series);
        }
    }

    @Override
    public synchronized void onSeries(LoadedSeries series, TaskControllerHelper taskControllerHelper) {
        found.putIfAbsent(series.getSeriesKey(), series);
    }

    @Override
    public void onComplete() {
        List<LoadedSeries> series;
        // The copy is taken under the lock and the loading starts outside it, so late search
        // callbacks are not blocked while the load starts.
        synchronized (this) {
            series = new ArrayList<>(found.values());
        }
        // A search that found nothing starts no load.
        if (series.isEmpty()) {
            return;
        }
        // The composite is made first so it can go to the completion listener and then receive the
        // handle that execute returns.
        CompositeCancellable work = new CompositeCancellable();
        work.add(CallableUtilities.execute(ReportSeriesLauncher.createDocumentLoader(session, series),
            ReportSeriesLauncher.createCompletionListener(work), Invoker.SAME_THREAD_INVOKER));
    }
}
