package Viewer.Layout;

import GuiUtilities.Event.EventListener;

/**
 * Hears the orders a frame loads (the {@link OrderEvent}s that are not closings).
 */
public interface OrderLoadListener extends EventListener<OrderEvent> {

    void orderLoaded(OrderEvent event);

    @Override
    default void eventReceived(OrderEvent event) {
        if (!event.isClosed()) {
            orderLoaded(event);
        }
    }
}
