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
        tracker.dispatch(event, this::onOrderSelected, this::onOrderCancelled);
    }

    /** Called when an order is opened. */
    protected abstract void onOrderSelected(OrderId orderId);

    /** Called when an order is closed. */
    protected abstract void onOrderCancelled(OrderId orderId);
}
