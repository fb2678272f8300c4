/*
 * Searches the series rows a DataSourceManager holds under this source's type and turns hits into
 * SeriesLocation objects to load. search runs findRows on a shared pool, then sorts by sortOrder,
 * caps at maxResults and completes a settable controller; findLocations runs findRows once per
 * requested series UID. Matching treats a match as an OR of clauses, each an AND of terms, and
 * compares text case-insensitively. Until registerSource has handed over the manager through
 * setDataSourceManager, every search finds nothing.
 */
package com.syrobex.viewer.datasource;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.dicomstorage.SeriesRepository;
import com.syrobex.viewer.dicomstorage.StoredSeries;
import com.syrobex.viewer.intelepacs.ConnectionKind;
import com.syrobex.viewer.patientsearch.client.search.SearchProvider;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Searches the series rows a data source holds in the {@link DataSourceManager} it is registered
 * with (the local store's series for the local source), and turns found rows into loadable series. Subclasses that ask a
 * server override {@link #findRows}.
 */
public class GenericSeriesSearcher implements SearchProvider {
    /**
     * All searchers share one cached pool of daemon threads, so a pending search never keeps the
     * JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SeriesSearcher");
        thread.setDaemon(true);
        return thread;
    });

    private final List<String> fieldSet;
    private final List<String> sortOrder;
    /**
     * Zero or a negative value means no limit, since truncation only happens when maxResults is
     * above zero.
     */
    private final int maxResults;
    /**
     * Both references are volatile because setters write them while pool threads read them during
     * a search.
     */
    private volatile DataSource dataSource;
    private volatile DataSourceManager dataSourceManager;

    public GenericSeriesSearcher(List<String> fieldSet, List<String> sortOrder, int maxResults) {
        // The lists are copied, so later changes to the caller's lists do not reach searches.
        this.fieldSet = new ArrayList<>(fieldSet);
        this.sortOrder = new ArrayList<>(sortOrder);
        this.maxResults = maxResults;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** The manager holding this source's rows; set when the source is registered with it. */
    public void setDataSourceManager(DataSourceManager dataSourceManager) {
        this.dataSourceManager = dataSourceManager;
    }

    public List<String> getFieldSet() {
        return fieldSet;
    }

    @Override
    public TaskController<SearchResults> search(final Match match, int maxConcurrent, final boolean enabled, final SearchScope scope) {
        // The controller is returned at once and is only completed later, on a pool thread.
        final TaskController.Settable<SearchResults> controller = new TaskController.Settable<>();
        EXECUTOR.execute(() -> {
            try {
                // A disabled search still completes, with an empty result. An overriding findRows
                // must return a modifiable list, because a failing sort ends in setException.
                List<DataModel> rows = enabled ? findRows(match, scope) : new ArrayList<>();
                rows.sort(rowOrder());
                // Truncation follows sorting, so the rows kept are the first in sort order. With
                // maxResults 50, 70 rows keep the first 50 and are flagged truncated; exactly 50
                // rows are not flagged.
                boolean truncated = maxResults > 0 && rows.size() > maxResults;
                controller.set(new SearchResults(ImmutableList.copyOf(truncated ? rows.subList(0, maxResults) : rows), truncated));
            } catch (Exception e) {
                // Failures from findRows or from sorting reach the caller through the controller
                // instead of being lost on the pool thread.
                controller.setException(e);
            }
        });
        return controller;
    }

    /** The rows of this source that the match accepts. */
    protected List<DataModel> findRows(Match match, SearchScope scope) throws Exception {
        List<DataModel> found = new ArrayList<>();
        // The volatile field is read once, so one search uses one manager throughout.
        DataSourceManager manager = dataSourceManager;
        if (manager == null) {
            return found;
        }
        // A searcher with no data source looks at the local store's rows.
        String key = dataSource == null ? DataSourceManager.LOCAL_SOURCE_TYPE : dataSource.getType();
        // getSeries returns a copy, so rows added during the loop do not disturb it; rows that are
        // not DataModel are skipped.
        for (Object row : manager.getSeries(key)) {
            if (row instanceof DataModel && matches(match, (DataModel) row)) {
                found.add((DataModel) row);
            }
        }
        return found;
    }

    /** One stream result per search result: the series to load, from this source. */
    public TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadResults(List<SearchResult> results) {
        TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> stream = new TaskControllerStream<>();
        for (SearchResult result : results) {
            // A series of the local store is handed over as its folder of files.
            StoredSeries stored = dataSource != null && dataSource.getConnectionKind() == ConnectionKind.LOCAL
                    ? SeriesRepository.getInstance().findSeries(result.getStudyInstanceUid(), result.getSeriesInstanceUid()) : null;
            SeriesLocation location = stored != null
                    ? new StoredSeriesFile(result.getStudyInstanceUid(), result.getSeriesInstanceUid(), stored.getDirectory())
                    : new SeriesLocation(result.getStudyInstanceUid(), result.getSeriesInstanceUid());
            // The source is attached so that the location's getName reports the source's name
            // rather than the series UID.
            location.setDataSource(dataSource);
            stream.emit(FunctionResultBundle.ofResult(location, result));
        }
        // Unlike search, the stream is filled and completed on the caller's thread.
        stream.complete();
        return stream;
    }

    /** Looks up each requested series among this source's rows; a series not held gives an error. */
    public TaskControllerStream<FunctionResultBundle<com.syrobex.viewer.patientsearch.client.search.SeriesLocation, LoadableSeries>> findLocations(
            final List<? extends com.syrobex.viewer.patientsearch.client.search.SeriesLocation> locations) {
        final TaskControllerStream<FunctionResultBundle<com.syrobex.viewer.patientsearch.client.search.SeriesLocation, LoadableSeries>> stream = new TaskControllerStream<>();
        EXECUTOR.execute(() -> {
            for (com.syrobex.viewer.patientsearch.client.search.SeriesLocation wanted : locations) {
                try {
                    // Only the series UID is matched; the study UID of the request is copied into
                    // the result but not checked.
                    Match match = DataSourceSearch.createMatch(new Term(DicomAttribute.SeriesInstanceUID.getName(), Operator.EQUALS, wanted.getSeriesUid()));
                    if (findRows(match, SearchScope.SEARCH_INTERNAL).isEmpty()) {
                        stream.emit(FunctionResultBundle.ofException(wanted, new IllegalStateException("Series not found: " + wanted)));
                    } else {
                        SeriesLocation location = new SeriesLocation(wanted.getStudyUid(), wanted.getSeriesUid());
                        location.setDataSource(dataSource);
                        stream.emit(FunctionResultBundle.ofResult(wanted, location));
                    }
                } catch (Exception e) {
                    // A failure for one location is reported in its own bundle, and the remaining
                    // locations are still tried.
                    stream.emit(FunctionResultBundle.ofException(wanted, e));
                }
            }
            stream.complete();
        });
        return stream;
    }

    /** True when any clause has all its terms hold on the row (an empty match takes every row). */
    public static boolean matches(Match match, DataModel row) {
        // A null match or one with no clauses accepts every row.
        if (match == null || match.getNumberOfClauses() == 0) {
            return true;
        }
        for (Clause clause : match.getClauseList()) {
            boolean all = true;
            for (Term term : clause.getTermList()) {
                // Every term is evaluated. For the clauses (Modality=CT) and (Modality=MR,
                // BodyPart=HEAD), a row with MR and CHEST fails both clauses, so matches returns
                // false.
                all &= holds(term, row);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(Term term, DataModel row) {
        Object value = null;
        for (Object property : row.getProperties()) {
            // A term's attribute may name a property or its label, and the first property found
            // wins. When no property matches, the text is empty, so CONTAINSNONE holds and the
            // equality test holds only for an empty value.
            if (property instanceof ModelProperty && (term.getAttribute().equals(((ModelProperty<?>) property).getName())
                    || term.getAttribute().equals(((ModelProperty<?>) property).getLabel()))) {
                value = row.getProperty((ModelProperty<?>) property);
                break;
            }
        }
        // Both sides are upper-cased with Locale.ROOT, which makes the comparison case-insensitive
        // and independent of the default locale.
        String text = value == null ? "" : value.toString().toUpperCase(Locale.ROOT);
        String wanted = term.getValue() == null ? "" : term.getValue().toUpperCase(Locale.ROOT);
        switch (term.getOperator()) {
            case BEGINS:
                return text.startsWith(wanted);
            case ENDS:
                return text.endsWith(wanted);
            case CONTAINS:
                return text.contains(wanted);
            case CONTAINSNONE:
                return !text.contains(wanted);
            case EXACTLYIN:
                // The regex splits the wanted value on single backslashes. The wanted value CT\MR
                // accepts the text MR but rejects MRI.
                return Arrays.asList(wanted.split("\\\\")).contains(text);
            default:
                return text.equals(wanted);
        }
    }

    private Comparator<DataModel> rowOrder() {
        return (first, second) -> {
            for (String name : sortOrder) {
                // Values are compared as strings, so a null value sorts as the word null and
                // numbers sort lexically, with "10" before "9".
                int order = String.valueOf(valueOf(first, name)).compareTo(String.valueOf(valueOf(second, name)));
                if (order != 0) {
                    return order;
                }
            }
            return 0;
        };
    }

    /**
     * Only property names are looked up here, not labels as in holds; a missing property sorts as
     * an empty string.
     */
    private static Object valueOf(DataModel row, String name) {
        for (Object property : row.getProperties()) {
            if (property instanceof ModelProperty && name.equals(((ModelProperty<?>) property).getName())) {
                return row.getProperty((ModelProperty<?>) property);
            }
        }
        return "";
    }

    /** A series of the local store: its location, and the folder its files are kept in. */
    static final class StoredSeriesFile extends SeriesLocation implements DataSourceFile {
        private final File folder;

        StoredSeriesFile(String studyUid, String seriesUid, File folder) {
            super(studyUid, seriesUid);
            this.folder = folder;
        }

        @Override
        public File getFile() {
            return folder;
        }
    }
}
