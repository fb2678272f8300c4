/*
 * Contract the worklist uses to drive the viewer: open an order in one of several modes, report
 * loading and parking in the mediator, prefetch, close or put aside orders, and query local image
 * counts and prior orders. setViewerListener supplies the worklist's side, a
 * WorkflowViewerListener that takes current and closed events and answers closing confirmation.
 */
package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.WorkflowViewerListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The viewer as the worklist drives it: opening orders in each mode, prefetching, closing, and
 * the viewer's state the worklist shows.
 */
public interface ViewerSystem {
    void dictateOrder(UniversalWorkflowItemId itemId, String patientName);

    /**
     * The closing tab listener lets the worklist return to the tab the order was opened from.
     * OrderClosingTabListener.NULL_INSTANCE does nothing.
     */
    void viewOrder(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener closingTabListener);

    void openForReportReview(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener closingTabListener);

    void peerReviewOrder(UniversalWorkflowItemId itemId, String patientName, OrderClosingTabListener closingTabListener);

    void refreshOrder(UniversalWorkflowItemId itemId);

    void openOrderInUnknownMode(UniversalWorkflowItemId itemId, String patientName,
            OrderClosingTabListener closingTabListener, boolean checkForLocks);

    void finishedLoadingOrderInMediator();

    void orderLoadingInMediator(UniversalWorkflowItemId itemId, String message);

    void orderParkingInMediator(UniversalWorkflowItemId itemId, String message);

    void makeCurrent(UniversalWorkflowItemId itemId);

    /**
     * Per-accession results go to the listener. A CountingWrappingOrderPrefetchListener can wrap
     * it so onFinished follows the expected count.
     */
    void prefetchOrder(WorkflowItemId id, List<String> patientInfo, OrderPrefetchListener listener);

    void closeOrder(UniversalWorkflowItemId itemId);

    void finishedOrderClosing(UniversalWorkflowItemId id);

    void putAside(UniversalWorkflowItemId uwId, boolean aside);

    /**
     * Returns nothing, so any collected metadata has to reach the worklist by another route.
     */
    void gatherClosingMetadata(UniversalWorkflowItemId id, ClosingIntention intention);

    void setViewerListener(WorkflowViewerListener listener);

    /**
     * Declares the checked IOException, so callers must handle a failed count lookup.
     */
    Map<String, Integer> getLocalImageCount(Set<String> uids) throws IOException, IllegalArgumentException;

    /**
     * A prior's OrderId may be known by its study instance UID alone when relyOnStudyInstanceUid
     * is true.
     */
    void notifyOfNewPriorOrders(UniversalWorkflowItemId itemId, Set<OrderId> priors);

    void patientPriorOrderSelected(UniversalWorkflowItemId itemId, OrderId priorOrder);

    void setChatStatusMessage(String message);

    void logout();
}
