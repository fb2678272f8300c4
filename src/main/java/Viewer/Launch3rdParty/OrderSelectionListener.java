package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order, work-item or layout events) and
 * calls {@link #onOrderSelected} when an order is opened and {@link #onOrderCancelled} when it is
 * closed.
 */
public abstract class OrderSelectionListener implements EventListener {

    private final OrderEvents.LayoutTracker tracker = new OrderEvents.LayoutTracker();

    @Override
    public void eventReceived(EventObject event) {
        for (OrderEvents.Change change : tracker.read(event)) {
            dispatch(change);
        }
    }

    private void dispatch(OrderEvents.Change change) {
        if (change.closed) {
            onOrderCancelled(change.order);
        } else {
            onOrderSelected(change.order);
        }
    }

    /** Called when an order is opened. */
    protected abstract void onOrderSelected(OrderId orderId);

    /** Called when an order is closed. */
    protected abstract void onOrderCancelled(OrderId orderId);
}
