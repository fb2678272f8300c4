package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.OrderId;

/**
 * Tells whether the views of an order may be worked on (key images, presentation states).
 */
public final class OrderAccess {

    private OrderAccess() {
    }

    /** Only the views of a real order may be; a window showing no order has none. */
    public static boolean isAllowed(OrderId orderId) {
        return orderId != null;
    }
}
