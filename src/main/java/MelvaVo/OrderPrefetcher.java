/*
 * Prefetches the studies for an order. It searches for the order's own accession through the
 * session's default data source. For the selected prior accession it first asks, off the caller's
 * path, whether the remote side holds any study, then passes that answer to a search callback.
 * Both paths report to one counting listener that wraps the caller's listener and is told how many
 * searches to expect.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomsearch.OrderStudySearcher;
import com.syrobex.worklist.integration.CountingWrappingOrderPrefetchListener;
import com.syrobex.worklist.integration.OrderPrefetchListener;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class OrderPrefetcher {

  static void prefetch(WorkflowItemId workflowItem, List<String> priorAccessions,
                       OrderPrefetchListener listener, ViewerSession session) {
    Set<String> accessionsToCheck = selectLastAccession(priorAccessions);
    // The expected count is one for the order's own accession plus one per selected prior. That
    // makes it 2 when any priors are given and 1 when the list is empty.
    CountingWrappingOrderPrefetchListener countingListener = new CountingWrappingOrderPrefetchListener(listener, 1 + accessionsToCheck.size());
    searchStudy(workflowItem.getPatientId(), workflowItem.getAccessionNumber(), countingListener, session);
    // At most one iteration, because selectLastAccession returns zero or one accession.
    for (String accession: accessionsToCheck) {
      prefetchStudy(workflowItem.getPatientId(), accession, countingListener, session);
    }
  }

  private static void searchStudy(String patientId, 
                                  String accession, 
                                  OrderPrefetchListener countingListener,
                                  ViewerSession session) {
    OrderStudySearcher.searchOrderStudy(session.getDefaultDataSource(), session, patientId, accession, countingListener);
  }

  private static void prefetchStudy(String patientId, String accession,
                                    OrderPrefetchListener countingListener,
                                    ViewerSession session) {
    checkRemoteStudy(accession, new DicomSearchCallback(countingListener, patientId, accession, session));
  }

  // Only the most recent prior accession is checked.
  @VisibleForTesting
  static Set<String> selectLastAccession(List<String> accessions) {
    if (accessions.isEmpty()) {
      return ImmutableSet.of();
    } else {
      // Takes the last list element, so priors [A, B, C] give {C}. An empty list gives an empty
      // set, and then no remote check is started.
      return ImmutableSet.of(accessions.get(accessions.size() - 1));
    }
  }

  @VisibleForTesting
  static boolean isPositiveCount(Integer n) {
    // Both a null count, as when the query result has no entry for the accession, and a zero count
    // give false.
    return (n != null) && (n > 0);
  }

  private static void checkRemoteStudy(String accession, CallListener<Boolean> listener) {
    Callable<Boolean> remoteStudyCheck = new RemoteStudyCheck(accession);
    // CallableUtilities runs the remote check and delivers its Boolean result to the listener
    // through the event-thread invoker.
    CallableUtilities.execute(remoteStudyCheck, listener, Invoker.EVENT_THREAD_INVOKER);
  }

}
