/*
 * Runs a remote user search over a chat connection and turns the reported rows into roster
 * contacts. updateFromFeatures sets the enabled flag from the connection's features and has to run
 * before search, which otherwise throws UnsupportedOperationException. search takes the first
 * advertised search service, fetches its form, fills the username, first-name and last-name
 * answers with the same whitespace-split, XML-escaped terms, and submits the form. Each result row
 * is then wrapped in a ReportedRowContact. A missing search manager, service or form gives an
 * empty list instead of an error.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.ViewerLog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.reflection.ReflectionUtils;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringEscapeUtils;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.ReportedData;
import org.jivesoftware.smackx.search.UserSearchManager;

public class RosterSearcher {
    private final ChatConnection connection;
    /**
     * Starts false, so search rejects every call until updateFromFeatures sees the search feature.
     */
    private boolean remoteSearchEnabled;

    public RosterSearcher(final ChatConnection connection) {
        remoteSearchEnabled = false;
        this.connection = connection;
    }

    /**
     * The remote search is performed in this method, so <b>do not</b> invoke it on the
     * event dispatch thread.
     */
    public List<RosterContact> search(final String searchTerm) throws XMPPException {
        EventQueueUtilities.ensureNotEventDispatcherThread();
        if (!remoteSearchEnabled) {
            // An exception here, not an empty list, lets callers tell a disabled search apart from
            // a search with no hits.
            throw new UnsupportedOperationException("Remote roster search is not supported. Only a local search will be performed for: " + searchTerm + ".");
        }
        final UserSearchManager userSearchMgr = connection.createUserSearchManager();
        if (userSearchMgr == null) {
            return Lists.newArrayList();
        }
        // Only the first advertised service is queried. An empty service list yields null here and
        // an empty result.
        final String searchService = getSearchService(userSearchMgr);
        if (searchService == null) {
            return Lists.newArrayList();
        }

        ViewerLog.log("Starting chat roster search for " + searchTerm + ".");

        final Form searchForm = getSearchForm(userSearchMgr, searchService);
        if (searchForm == null) {
            return Lists.newArrayList();
        }
        final Form answerForm = searchForm.createAnswerForm();
        // The same term set goes into all three fields, so "Ann Lee" puts ["Ann", "Lee"] in each
        // of them.
        setFieldValue(answerForm, "username", searchTerm);
        setFieldValue(answerForm, "first-name", searchTerm);
        setFieldValue(answerForm, "last-name", searchTerm);

        return toRosterContacts(userSearchMgr.getSearchResults(answerForm, searchService));
    }

    public void updateFromFeatures(final ChatConnectionFeatures features) {
        remoteSearchEnabled = supportsRemoteSearch(features);
    }

    public boolean isRemoteSearchEnabled() {
        return remoteSearchEnabled;
    }

    @VisibleForTesting
    static void setFieldValue(final Form form, final String fieldName, final String value) {
        // Trims the value, then splits on runs of whitespace, so "  Ann   Lee " gives ["Ann",
        // "Lee"]. A blank value gives [""], because splitting an empty string returns one empty
        // element. A null value throws.
        final String[] targetTerms = value.trim().split("\\s+");
        setFieldValues(form, fieldName, targetTerms);
    }

    /*
     * The field's values are cleared through its private resetValues method before the escaped
     * terms are added. If that fails, only the first term is set as the answer.
     */
    private static void setFieldValues(final Form form, final String fieldName, final String[] targetTerms) {
        // Each term is escaped on its own, so "O'Brien" is sent as "O&apos;Brien".
        List<String> escapedTargetTerms = Lists.newArrayList(targetTerms).stream()
                .map(StringEscapeUtils::escapeXml).collect(Collectors.toList());
        try {
            FormField field = form.getField(fieldName);
            // The field's existing values are cleared first so that addValues does not append the
            // terms to values already in the answer form.
            ReflectionUtils.invokePrivateMethod(field, "resetValues");
            field.addValues(escapedTargetTerms);
        } catch (Exception e) {
            DebugUtilities.printException("Error setting multiple values in the search packet", e);
            if (!escapedTargetTerms.isEmpty()) {
                // The fallback keeps only the first escaped term, so "Ann Lee" would search for
                // "Ann" alone.
                form.setAnswer(fieldName, escapedTargetTerms.get(0));
            }
        }
    }

    private static Form getSearchForm(final UserSearchManager userSearchMgr, final String searchService) throws XMPPException {
        return userSearchMgr.getSearchForm(searchService);
    }

    private static String getSearchService(final UserSearchManager userSearchMgr) throws XMPPException {
        final List<String> searchServiceList = Lists.newArrayList();
        // Copied into a list so that the first service can be taken by index.
        searchServiceList.addAll(userSearchMgr.getSearchServices());
        if (searchServiceList.isEmpty()) {
            DebugManager.getDefault().printTrace("Unable to find a smack search service. Chat roster searches will not be performed.");
            return null;
        } else {
            return searchServiceList.get(0);
        }
    }

    private List<RosterContact> toRosterContacts(final ReportedData reportedData) {
        final List<RosterContact> additionalResults = Lists.newArrayList();
        // Produces one contact per reported row, in the order the rows are iterated.
        for (final Iterator<ReportedData.Row> rsIter = reportedData.getRows(); rsIter.hasNext(); ) {
            final ReportedData.Row searchRow = rsIter.next();
            additionalResults.add(toRosterContact(searchRow));
        }
        return additionalResults;
    }

    private static RosterContact toRosterContact(final ReportedData.Row searchRow) {
        return new ReportedRowContact(searchRow);
    }

    private static boolean supportsRemoteSearch(final ChatConnectionFeatures features) {
        // Remote search is on only when this one feature is advertised, and turns off again on the
        // next update that lacks it.
        return features.hasFeature(ChatConnectionFeatures.ConnectionFeature.SYROBEX_SEARCH_FEATURE);
    }
}
