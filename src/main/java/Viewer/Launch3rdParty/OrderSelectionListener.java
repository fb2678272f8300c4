package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order or work-item events) and calls {@link #onOrderSelected} when an order is
 * opened and {@link #onOrderCancelled} when it is closed.
 */
public abstract class OrderSelectionListener implements EventListener {

    @Override
    public void eventReceived(EventObject event) {
        OrderEvents.Change change = OrderEvents.read(event);
        if (change == null) {
            return;
        }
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
