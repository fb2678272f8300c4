/*
 * Runs two searches of the teaching files off the event thread, both against the session's default
 * data source only. The first runs the user's query, keeps the teaching cases in the order
 * returned and gathers their series UIDs. The second fetches all those series with one exact-in
 * term. Each case is then paired with one StudyResultEntry per series it names that was found.
 * done hands the map to the pane and passes any case left with no entries to
 * removeCasesWithoutSeries.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceSearch;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Searches the teaching files of the session's default data source for the cases matching a
 * query, then for the series of those cases, and fills the case search pane with both. Cases
 * none of whose series were found are reported through the pane.
 */
public class TeachingCaseSearchWorker extends SwingWorker<Map<TeachingCase, List<StudyResultEntry>>, Void> {

    private final CaseSearchPane pane;
    private final ViewerSession session;
    private final Match match;

    public TeachingCaseSearchWorker(CaseSearchPane pane, ViewerSession session, Match match) {
        this.pane = pane;
        this.session = session;
        this.match = match;
    }

    @Override
    protected Map<TeachingCase, List<StudyResultEntry>> doInBackground() throws Exception {
        List<DataSource> sources = ImmutableList.of(session.getDefaultDataSource());
        // Insertion order keeps the cases in search order, which done reuses for the master
        // table's rows.
        Map<TeachingCase, List<StudyResultEntry>> result = new LinkedHashMap<>();
        // A UID named by several cases enters the second query once.
        Set<String> seriesUids = new LinkedHashSet<>();
        for (DataModel model : search(match, sources)) {
            if (model instanceof TeachingCase) {
                TeachingCase teachingCase = (TeachingCase) model;
                result.put(teachingCase, new ArrayList<>());
                seriesUids.addAll(teachingCase.getSeriesUids());
            }
        }
        // With no UIDs the second search is skipped, every case keeps an empty list, and done
        // reports them all as having no series.
        if (seriesUids.isEmpty() || isCancelled()) {
            return result;
        }
        // One term over every gathered UID replaces a search per case.
        Term term = new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EXACTLYIN, Operator.joinOperand(seriesUids));
        Map<String, DataModel> seriesByUid = new HashMap<>();
        for (DataModel series : search(DataSourceSearch.createMatch(term), sources)) {
            Object uid = series.getProperty(DicomAttribute.SeriesInstanceUID);
            // A series without a UID cannot be looked up, so it is dropped; for a repeated UID the
            // later series replaces the earlier one.
            if (uid != null) {
                seriesByUid.put(uid.toString(), series);
            }
        }
        for (Map.Entry<TeachingCase, List<StudyResultEntry>> entry : result.entrySet()) {
            // Walking the case's own UID list keeps its entries in the case's order; a series
            // named by two cases yields an entry in each.
            for (String uid : entry.getKey().getSeriesUids()) {
                DataModel series = seriesByUid.get(uid);
                if (series != null) {
                    entry.getValue().add(new StudyResultEntry(attributesOf(series)));
                }
            }
        }
        return result;
    }

    @Override
    protected void done() {
        // get() on a cancelled worker throws CancellationException, so a cancelled search leaves
        // the pane untouched.
        if (isCancelled()) {
            return;
        }
        try {
            Map<TeachingCase, List<StudyResultEntry>> result = get();
            pane.setMasterTable(new ArrayList<>(result.keySet()), result);
            List<TeachingCase> withoutSeries = new ArrayList<>();
            for (Map.Entry<TeachingCase, List<StudyResultEntry>> entry : result.entrySet()) {
                if (entry.getValue().isEmpty()) {
                    withoutSeries.add(entry.getKey());
                }
            }
            if (!withoutSeries.isEmpty()) {
                pane.removeCasesWithoutSeries(withoutSeries);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // On failure only the cause is logged; the pane keeps its previous contents.
            Viewer.Util.ViewerLog.error("Teaching file search failed", e.getCause());
        }
    }

    private static ImmutableList<DataModel> search(Match match, List<DataSource> sources)
            throws InterruptedException, ExecutionException {
        // get() blocks the worker thread until the search completes, which is why both searches
        // run inside doInBackground.
        return LoaderUtilities.runSearch(match, sources, SearchScope.SEARCH_TEACHING_FILES,
                CallListener.<ImmutableList<DataModel>>builder().build(), true).get();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<String, Object> attributesOf(DataModel model) {
        Map<String, Object> attributes = new HashMap<>();
        // Only ModelProperty entries are copied, keyed by their name; any other property objects
        // are skipped.
        for (Object property : model.getProperties()) {
            if (property instanceof ModelProperty) {
                ModelProperty p = (ModelProperty) property;
                attributes.put(p.getName(), model.getProperty(p));
            }
        }
        return attributes;
    }
}
