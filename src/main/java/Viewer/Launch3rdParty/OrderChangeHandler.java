package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order, work-item or layout events) and
 * calls {@link #onOrderOpened} when an order is opened and {@link #onOrderClosed} when it is
 * closed.
 */
public abstract class OrderChangeHandler implements EventListener {

    private final OrderEvents.LayoutTracker tracker = new OrderEvents.LayoutTracker();

    @Override
    public void eventReceived(EventObject event) {
        tracker.dispatch(event, this::onOrderOpened, this::onOrderClosed);
    }

    /** Called when an order is opened. */
    protected abstract void onOrderOpened(OrderId orderId);

    /** Called when an order is closed. */
    protected abstract void onOrderClosed(OrderId orderId);
}
