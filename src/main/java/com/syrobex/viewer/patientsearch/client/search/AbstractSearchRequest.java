package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchSession;
import MelvaVo.StudyResultEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.ivservice.protocol.queryservice.SeriesInfo;
import com.syrobex.lib.logging.Debug;
import com.syrobex.viewer.intelepacs.SeriesQueryResultBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A series search run through a {@link SearchClient}: the subclass starts the client with its
 * query, the series found are grouped into study entries, and each way of failing is reported
 * with the subclass's message.
 */
public abstract class AbstractSearchRequest extends SeriesSearch {
    private final SearchSession session;
    private final Debug debug;
    private SearchClient client;

    protected AbstractSearchRequest(SearchSession session, Debug debug) {
        this.session = session;
        this.debug = debug;
    }

    protected SearchSession getSession() {
        return session;
    }

    protected Debug getDebug() {
        return debug;
    }

    /** Creates the client, sets its query and runs it. */
    protected abstract SearchClient startSearch();

    protected abstract String getNotStartedMessage();

    protected abstract String getFailedMessage();

    protected abstract String getErrorMessage();

    protected abstract String getTooManyResultsMessage();

    protected abstract String getCancelledMessage();

    protected abstract String getUnsupportedMessage();

    /** Why the last run failed, as the client reported it. */
    protected String getFailureReason() {
        return client == null ? null : client.getFailureReason();
    }

    @Override
    protected List<StudyResultEntry> search() throws Exception {
        client = startSearch();
        SearchClient.State state = client == null ? SearchClient.State.NOT_STARTED : client.getState();
        switch (state) {
            case DONE:
                return toStudies(client.getResults());
            case NOT_STARTED:
                throw new Exception(getNotStartedMessage());
            case FAILED:
                if (client.getFailure() != null) {
                    throw new Exception(getFailedMessage(), client.getFailure());
                }
                throw new Exception(getFailedMessage());
            case TOO_MANY_RESULTS:
                throw new Exception(getTooManyResultsMessage());
            case CANCELLED:
                throw new Exception(getCancelledMessage());
            case UNSUPPORTED:
                throw new Exception(getUnsupportedMessage());
            default:
                throw new Exception(getErrorMessage());
        }
    }

    /** One study entry per study UID, in the order the studies were first seen. */
    public static List<StudyResultEntry> toStudies(List<SeriesInfo> series) {
        Map<String, List<SeriesInfo>> byStudy = new LinkedHashMap<>();
        for (SeriesInfo info : series) {
            byStudy.computeIfAbsent(info.getStudyInstanceUid(), uid -> new ArrayList<>()).add(info);
        }
        List<StudyResultEntry> studies = new ArrayList<>();
        for (List<SeriesInfo> studySeries : byStudy.values()) {
            studies.add(SeriesQueryResultBuilder.buildResult(ImmutableList.copyOf(studySeries)));
        }
        return studies;
    }
}
