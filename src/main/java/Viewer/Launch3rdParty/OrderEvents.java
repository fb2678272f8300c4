package Viewer.Launch3rdParty;

import Viewer.Event.LayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.LayoutChangedEvent;
import Viewer.Layout.LayoutManager;
import Viewer.Layout.OrderEvent;
import Viewer.Layout.WorkItemEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.function.Consumer;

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

    /**
     * Follows the orders of the windows told by layout events: a new layout of a window opens its
     * order and closes the one the window showed before.
     */
    static final class LayoutTracker {
        private final Map<ViewingFrame, OrderId> orders = new WeakHashMap<ViewingFrame, OrderId>();

        /** Records the order the frame's layout now holds; returns the orders closed and opened. */
        private List<Change> track(ViewingFrame frame) {
            List<Change> changes = new ArrayList<Change>();
            OrderId order = frame.getLayoutManager().getOrder();
            OrderId previous = order == null ? orders.remove(frame) : orders.put(frame, order);
            if (previous != null && (order == null || !sameOrder(previous, order))) {
                changes.add(new Change(previous, true));
            }
            if (order != null && (previous == null || !sameOrder(previous, order))) {
                changes.add(new Change(order, false));
            }
            return changes;
        }

        /** Returns the orders closed and opened by the event, in that order. */
        synchronized List<Change> read(EventObject event) {
            List<Change> changes = new ArrayList<Change>();
            if (event instanceof LayoutEvent) {
                LayoutEvent e = (LayoutEvent) event;
                ViewingFrame frame = e.getFrame();
                if (e.getType() != LayoutManager.LAYOUT_CREATED || frame == null) {
                    return changes;
                }
                return track(frame);
            }
            if (event instanceof LayoutChangedEvent) {
                // A laid-out area tells its frame; the frame's layout holds the order now shown.
                ViewingFrame frame = ((LayoutChangedEvent) event).getViewingArea().getFrame();
                if (frame == null) {
                    return changes;
                }
                return track(frame);
            }
            Change change = OrderEvents.read(event);
            if (change == null) {
                return changes;
            }
            // A window's order is told both by its work item and by its layout: each opening or
            // closing of the window's order is passed on once.
            ViewingFrame frame = frameOf(event);
            if (frame != null) {
                OrderId current = orders.get(frame);
                boolean known = current != null && sameItem(current, change.order);
                if (change.closed ? !known : known) {
                    return changes;
                }
                if (change.closed) {
                    orders.remove(frame);
                } else {
                    orders.put(frame, change.order);
                }
            }
            changes.add(change);
            return changes;
        }

        private static ViewingFrame frameOf(EventObject event) {
            if (event instanceof DataOrderEvent) {
                return ((DataOrderEvent) event).getFrame();
            }
            if (event instanceof WorkItemEvent) {
                return ((WorkItemEvent) event).getViewer();
            }
            if (event instanceof OrderEvent) {
                return ((OrderEvent) event).getFrame();
            }
            return null;
        }

        private static boolean sameItem(OrderId a, OrderId b) {
            return Objects.equals(a.getAccessionNumber(), b.getAccessionNumber())
                    && Objects.equals(a.getPatientId(), b.getPatientId());
        }

        /** Passes each order the event closes to {@code closed}, then each it opens to {@code opened}. */
        void dispatch(EventObject event, Consumer<OrderId> opened, Consumer<OrderId> closed) {
            for (Change change : read(event)) {
                (change.closed ? closed : opened).accept(change.order);
            }
        }

        private static boolean sameOrder(OrderId a, OrderId b) {
            return Objects.equals(a.getAccessionNumber(), b.getAccessionNumber())
                    && Objects.equals(a.getPatientId(), b.getPatientId())
                    && Objects.equals(a.getStudyInstanceUid(), b.getStudyInstanceUid());
        }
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
