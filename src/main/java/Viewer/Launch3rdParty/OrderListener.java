package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order, work-item or layout events) and calls
 * {@link #handleOpen} when an order is opened and {@link #handleClose} when it is closed; by default these
 * call {@link #openOrder} and {@link #onOrderClosed}.
 */
public abstract class OrderListener implements EventListener {

    private final OrderEvents.LayoutTracker tracker = new OrderEvents.LayoutTracker();

    @Override
    public void eventReceived(EventObject event) {
        tracker.dispatch(event, this::handleOpen, this::handleClose);
    }

    /** Called when an order is opened. */
    protected void handleOpen(OrderId orderId) {
        openOrder(orderId);
    }

    /** Called when an order is closed. */
    protected void handleClose(OrderId orderId) {
        onOrderClosed(orderId);
    }

    /** Called when an order is opened; a listener that ignores openings keeps the trace. */
    protected void openOrder(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order opened " + orderId);
    }

    /** Called when an order is closed; a listener that ignores closings keeps the trace. */
    protected void onOrderClosed(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order closed " + orderId);
    }
}
