package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order or work-item events) and calls {@link #onOrderOpened} when an order is
 * opened and {@link #onOrderClosed} when it is closed.
 */
public abstract class OrderHandlerBase implements EventListener {

    @Override
    public void eventReceived(EventObject event) {
        OrderEvents.Change change = OrderEvents.read(event);
        if (change == null) {
            return;
        }
        if (change.closed) {
            onOrderClosed(change.order);
        } else {
            onOrderOpened(change.order);
        }
    }

    /** Called when an order is opened. */
    protected abstract void onOrderOpened(OrderId orderId);

    /** Called when an order is closed. */
    protected abstract void onOrderClosed(OrderId orderId);
}
