/*
 * Starts one search per data source with the same match and scope, and gathers the results in a
 * map keyed by source. Each source gets an adapter that stores a success, forwards successes and
 * failures as partial results, and counts down when its search finishes. The finish that brings
 * the count to zero passes the whole map to the listener and ends the call. A source that failed
 * has no entry. Cancelling the returned handle cancels each search started.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one search on several data sources at once: the results of each source reach the listener
 * as they come, then the map of all results once every source has answered.
 */
class SearchTask extends CompositeAsynchronousCallable<Map<DataSource, SearchResults>> {

    private final List<DataSource> dataSources;
    private final Match match;
    private final SearchScope scope;

    SearchTask(List<DataSource> dataSources, Match match, SearchScope scope) {
        this.dataSources = dataSources;
        this.match = match;
        this.scope = scope;
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public Cancellable call(final CompositeCallListener listener) {
        // Entries keep the order in which sources succeed, not the order of the list. This same
        // map is later handed to the listener as the final result.
        final Map<DataSource, SearchResults> results = new LinkedHashMap<>();
        final List<Cancellable> searches = new ArrayList<>();
        // A one-element array lets the adapters share a mutable count that starts at the number of
        // sources. With three sources, the third finish to arrive brings it to zero.
        final int[] remaining = {dataSources.size()};
        // With no sources, no finish would ever arrive, so the listener is completed at once with
        // the empty map. The loop then runs zero times.
        if (dataSources.isEmpty()) {
            listener.handleSuccess(results);
            listener.handleFinally();
        }
        for (final DataSource source : dataSources) {
            TaskController<SearchResults> search =
                    source.getSearcher().search(match, 2, LoaderUtilities.ENABLED, scope);
            searches.add(search);
            search.addListener(new CallAdapter<SearchResults>() {
                @Override
                public void handleSuccess(SearchResults result) {
                    synchronized (results) {
                        results.put(source, result);
                    }
                    listener.handlePartialSuccess(source, result);
                }

                @Override
                public void handleException(Exception exception) {
                    listener.handlePartialException(source, exception);
                }

                @Override
                public void handleFinally() {
                    boolean last;
                    synchronized (results) {
                        // Decrementing and testing under the same lock as the puts means only one
                        // finish sees zero, even when sources answer on different threads.
                        last = --remaining[0] == 0;
                    }
                    if (last) {
                        listener.handleSuccess(results);
                        listener.handleFinally();
                    }
                }
            });
        }
        return CancellableUtilities.createComposite(searches);
    }
}
