package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order, work-item or layout events) and calls
 * {@link #orderOpened} when an order is opened and {@link #orderClosed} when it is closed; by default these
 * call {@link #onOrderChanged} and {@link #onOrderRemoved}.
 */
public abstract class OrderEventListener implements EventListener {

    private final OrderEvents.LayoutTracker tracker = new OrderEvents.LayoutTracker();

    @Override
    public void eventReceived(EventObject event) {
        tracker.dispatch(event, this::orderOpened, this::orderClosed);
    }

    /** Called when an order is opened. */
    protected void orderOpened(OrderId orderId) {
        onOrderChanged(orderId);
    }

    /** Called when an order is closed. */
    protected void orderClosed(OrderId orderId) {
        onOrderRemoved(orderId);
    }

    /** Called when an order is opened; a listener that ignores openings keeps the trace. */
    protected void onOrderChanged(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order opened " + orderId);
    }

    /** Called when an order is closed; a listener that ignores closings keeps the trace. */
    protected void onOrderRemoved(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order closed " + orderId);
    }
}
