/*
 * Makes a session's archive server usable as a data source. The constructor builds a
 * GenericSeriesSearcher whose findRows calls searchServer and, for teaching-file searches, adds
 * the teaching cases a second client finds. searchServer runs the match on a new SearchClient and
 * turns the results into studies. It then builds one CompositeDataModel per series, pairing a
 * series model with its study's model, and binds both to this source. The worklist and
 * aliased-group providers are set from outside, and each stays null until its setter is called.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Match;

import MelvaVo.SearchSettings;
import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AliasedStudyGroupProvider;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.datasource.WorklistStudyInfoProvider;
import com.syrobex.viewer.patientsearch.client.search.AbstractSearchRequest;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.viewer.patientsearch.client.search.SeriesSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The archive server of a session as a data source: searches go to the server through a
 * {@link SearchClient}, found series become search rows bound to this source; a teaching-file
 * search also gives the server's teaching cases that the match accepts.
 */
public class IntelePacsDataSource implements DataSource {
    /**
     * Also used as PacsDataSources.KEY.
     */
    public static final String TYPE = "IntelePacs";

    private final ViewerSession session;
    private final GenericSeriesSearcher searcher;
    /**
     * Both providers are volatile, so a value one thread sets is visible to readers on other
     * threads.
     */
    private volatile WorklistStudyInfoProvider worklistStudyInfoProvider;
    private volatile AliasedStudyGroupProvider aliasedStudyGroupProvider;

    public IntelePacsDataSource(ViewerSession session) {
        this.session = session;
        // The field set, sort order and result limit are read from SearchSettings once, when the
        // source is built.
        this.searcher = new GenericSeriesSearcher(SearchSettings.getFieldSet(), SearchSettings.getSortOrder(), SearchSettings.getMaxResults()) {
            @Override
            protected List<DataModel> findRows(Match match, SearchScope scope) throws Exception {
                List<DataModel> rows = searchServer(match);
                // For teaching-file searches, the teaching cases come after the server rows. The
                // list must be mutable, and searchServer returns an ArrayList.
                if (scope == SearchScope.SEARCH_TEACHING_FILES) {
                    SearchClient client = session.getSearchSession().createSearchClient();
                    client.setMatch(match);
                    rows.addAll(client.searchTeachingCases());
                }
                return rows;
            }
        };
        // Binds the searcher to this source after both have been created.
        searcher.setDataSource(this);
    }

    /**
     * Returns one row per series, not per study. A study with three series gives three rows that
     * share one PatientStudyDataModel, and a study with no series gives none.
     */
    List<DataModel> searchServer(final Match match) throws Exception {
        SeriesSearch search = new SeriesSearch() {
            @Override
            protected List<StudyResultEntry> search() throws Exception {
                SearchClient client = session.getSearchSession().createSearchClient();
                client.setMatch(match);
                client.start();
                // A failure the client recorded is rethrown as it is. Otherwise any state but DONE
                // after start() becomes an Exception carrying the client's failure reason.
                if (client.getFailure() != null) {
                    throw client.getFailure();
                }
                if (client.getState() != SearchClient.State.DONE) {
                    throw new Exception("Search failed: " + client.getFailureReason());
                }
                return AbstractSearchRequest.toStudies(client.getResults());
            }
        };
        search.execute();
        List<DataModel> rows = new ArrayList<>();
        for (StudyResultEntry study : search.getStudies()) {
            // A single study model per study, shared by that study's series rows.
            PatientStudyDataModel studyModel = new PatientStudyDataModel(study, this);
            for (SeriesRow series : study.getSeries()) {
                rows.add(new CompositeDataModel(new PatientSeriesDataModel(series, this), studyModel));
            }
        }
        return rows;
    }

    public ViewerSession getSession() {
        return session;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getName() {
        // String.valueOf turns a null base URL into "null" instead of throwing, so toString is
        // safe to call too.
        return String.valueOf(session.getBaseUrl());
    }

    @Override
    public ConnectionKind getConnectionKind() {
        return ConnectionKind.REMOTE;
    }

    @Override
    public GenericSeriesSearcher getSearcher() {
        return searcher;
    }

    @Override
    public WorklistStudyInfoProvider getWorklistService() {
        // Null until setWorklistStudyInfoProvider has been called.
        return worklistStudyInfoProvider;
    }

    public void setWorklistStudyInfoProvider(WorklistStudyInfoProvider provider) {
        this.worklistStudyInfoProvider = provider;
    }

    public AliasedStudyGroupProvider getAliasedStudyGroupProvider() {
        return aliasedStudyGroupProvider;
    }

    public void setAliasedStudyGroupProvider(AliasedStudyGroupProvider provider) {
        this.aliasedStudyGroupProvider = provider;
    }

    @Override
    public String toString() {
        return getName();
    }
}
