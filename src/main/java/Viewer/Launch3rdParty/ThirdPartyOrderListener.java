package Viewer.Launch3rdParty;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

/**
 * Listens to the order events of a session (order, data-order, work-item or layout events) and calls
 * {@link #onOpen} when an order is opened and {@link #onClose} when it is closed; by default these
 * call {@link #openPatient} and {@link #closePatient}.
 */
public abstract class ThirdPartyOrderListener implements EventListener {

    private final OrderEvents.LayoutTracker tracker = new OrderEvents.LayoutTracker();

    @Override
    public void eventReceived(EventObject event) {
        tracker.dispatch(event, this::onOpen, this::onClose);
    }

    /** Called when an order is opened. */
    protected void onOpen(OrderId orderId) {
        openPatient(orderId);
    }

    /** Called when an order is closed. */
    protected void onClose(OrderId orderId) {
        closePatient(orderId);
    }

    /** Called when an order is opened; a listener that ignores openings keeps the trace. */
    protected void openPatient(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order opened " + orderId);
    }

    /** Called when an order is closed; a listener that ignores closings keeps the trace. */
    protected void closePatient(OrderId orderId) {
        DebugUtilities.printTrace(getClass().getSimpleName() + ": order closed " + orderId);
    }
}
