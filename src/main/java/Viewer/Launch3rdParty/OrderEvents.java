package Viewer.Launch3rdParty;

import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.OrderEvent;
import Viewer.Layout.WorkItemEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Reads, from the order events of a session, which order was opened or closed.
 */
final class OrderEvents {

    /** An order and whether it was closed. */
    static final class Change {
        final OrderId order;
        final boolean closed;

        Change(OrderId order, boolean closed) {
            this.order = order;
            this.closed = closed;
        }
    }

    private OrderEvents() {
    }

    /** Returns the order opened or closed by the event, or null if it opens or closes none. */
    static Change read(EventObject event) {
        if (event instanceof OrderEvent) {
            OrderEvent e = (OrderEvent) event;
            return e.getOrder() == null ? null : new Change(e.getOrder(), e.isClosed());
        }
        if (event instanceof DataOrderEvent) {
            DataOrderEvent e = (DataOrderEvent) event;
            if (e.getOrder() == null) {
                return null;
            }
            if (e.getEventType() == DataOrderEvent.OPENED) {
                return new Change(e.getOrder(), false);
            }
            if (e.getEventType() == DataOrderEvent.CLOSED) {
                return new Change(e.getOrder(), true);
            }
            return null;
        }
        if (event instanceof WorkItemEvent) {
            WorkItemEvent e = (WorkItemEvent) event;
            UniversalWorkflowItemId item = e.getWorkflowItemId();
            if (item == null) {
                return null;
            }
            if (e.getEventType() == WorkItemEvent.LOADED) {
                return new Change(toOrderId(item), false);
            }
            if (e.getEventType() == WorkItemEvent.CLOSED) {
                return new Change(toOrderId(item), true);
            }
        }
        return null;
    }

    /** Returns the order of a work item. */
    static OrderId toOrderId(UniversalWorkflowItemId item) {
        return new OrderId() {
            @Override
            public String getPatientId() {
                return item.getPatientId();
            }

            @Override
            public String getAccessionNumber() {
                return item.getAccessionNumber();
            }

            @Override
            public String getStudyInstanceUid() {
                return item.getStudyInstanceUid();
            }

            @Override
            public boolean relyOnStudyInstanceUid() {
                return item.getAccessionNumber() == null || item.getAccessionNumber().isEmpty();
            }

            @Override
            public String toString() {
                return item.toString();
            }
        };
    }
}
