package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;
import GuiUtilities.Event.EventQueueUtilities;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceSearch;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;
import com.syrobex.worklist.integration.OrderPrefetchListener;

/**
 * Looks up the study of an order's accession in a data source and tells the prefetch listener,
 * on the event thread, whether the source holds it.
 */
public final class OrderStudySearcher {
    private OrderStudySearcher() {
    }

    /**
     * Searches the data source for rows with the accession number; the listener gets
     * {@code onResult(accession, found)}, or {@code onError(accession, e)} when the search fails or
     * there is no source to search.
     */
    public static void searchOrderStudy(DataSource dataSource, ViewerSession session, String patientId,
                                        final String accession, final OrderPrefetchListener listener) {
        if (dataSource == null || dataSource.getSearcher() == null) {
            final Exception missing = new IllegalStateException("No data source to search for Acc# " + accession
                + " of patient " + patientId);
            EventQueueUtilities.invokeNowOrLater(() -> listener.onError(accession, missing));
            return;
        }
        Match match = DataSourceSearch.createMatch(new Term(DicomAttribute.AccessionNumber.getName(), Operator.EQUALS, accession));
        dataSource.getSearcher().search(match, 1, true, SearchScope.SEARCH_INTERNAL).addListener(new CallAdapter<SearchResults>() {
            @Override
            public void handleSuccess(SearchResults found) {
                final boolean any = found != null && !found.getModels().isEmpty();
                EventQueueUtilities.invokeNowOrLater(() -> listener.onResult(accession, any));
            }

            @Override
            public void handleException(final Exception exception) {
                EventQueueUtilities.invokeNowOrLater(() -> listener.onError(accession, exception));
            }
        });
    }
}
