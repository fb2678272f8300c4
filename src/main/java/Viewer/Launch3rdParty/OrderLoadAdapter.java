package Viewer.Launch3rdParty;

import Viewer.Layout.OrderEvent;
import Viewer.Layout.OrderLoadListener;

import com.syrobex.worklist.integration.OrderId;

/**
 * Listens to the orders loaded and closed in a session: {@link #onOrderLoad} and
 * {@link #onOrderClose}.
 */
public abstract class OrderLoadAdapter implements OrderLoadListener {

    @Override
    public void orderLoaded(OrderEvent event) {
        if (event.getOrder() == null) {
            return;
        }
        if (event.isClosed()) {
            onOrderClose(event.getOrder());
        } else {
            onOrderLoad(event.getOrder());
        }
    }

    /** Called when an order is loaded. */
    protected abstract void onOrderLoad(OrderId orderId);

    /** Called when an order is closed. */
    protected abstract void onOrderClose(OrderId orderId);
}
