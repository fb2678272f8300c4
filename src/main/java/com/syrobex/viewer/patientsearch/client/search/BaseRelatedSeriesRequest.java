/*
 * Runs a search for series related to a list of series UIDs and supplies the message for each way
 * the search can end. startSearch builds a client from the session, gives it a related-series
 * query carrying the UIDs and the strict-match flag, starts it, and hands back the running client.
 * Each message method logs a detailed line naming the UIDs to the debug output and returns a short
 * text for the user.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchSession;

import com.syrobex.lib.logging.Debug;

import java.util.List;

@Deprecated
public abstract class BaseRelatedSeriesRequest extends AbstractSearchRequest {

	/**
	 * Holds the caller's list rather than a copy. It is also written into every log line.
	 */
	protected final List<String> relatedSeriesUids;
	protected final boolean strictMatch;

	protected BaseRelatedSeriesRequest(SearchSession session, List<String> theRelatedSeriesUids, boolean theStrictMatch, Debug debug) {
		super(session, debug);
		relatedSeriesUids = theRelatedSeriesUids;
		strictMatch = theStrictMatch;
	}

	@Override
	protected SearchClient startSearch() {
	    getDebug().printTrace("In BaseRelatedSeriesRequest. Searching all related series for series UIDs " + relatedSeriesUids);

		final SearchClient client = getSession().createSearchClient();
		// The strict-match flag is passed straight to the query, which is set before start so the
		// client runs with it.
		client.setQuery(new RelatedSeriesQuery(relatedSeriesUids, strictMatch));
		client.start();

		return client;
	}

	@Override
	protected String getNotStartedMessage() {
		getDebug().printError("Search for related series " + relatedSeriesUids + " never started (this should not be possible!!)");
		return "Search did not start.";
	}

	@Override
    protected String getFailedMessage() {
		final String reason = getFailureReason();

		getDebug().printError("Search for related series " + relatedSeriesUids + " failed: " + reason);

		return "Search failed: " + reason;
	}

	@Override
	protected String getErrorMessage() {
		// Errors reuse the failure text and its log line, so both report the failure reason.
		return getFailedMessage();
	}

	@Override
	protected String getTooManyResultsMessage() {
		getDebug().printError("Search for related series " + relatedSeriesUids + " failed: too many results found");

		return "Too many related series found for series " + relatedSeriesUids + ".";
	}

	@Override
	protected String getCancelledMessage() {
		getDebug().printError("Search for related series " + relatedSeriesUids + " cancelled (this should not be possible!!)");

		return "Search cancelled.";
	}

	@Override
	protected String getUnsupportedMessage() {
		getDebug().printError("Search for related series " + relatedSeriesUids + " failed: search action is unsupported. (Is the PACS pre-2-5-2?)");

		return "Search failed: incompatible PACS.";
	}

}
