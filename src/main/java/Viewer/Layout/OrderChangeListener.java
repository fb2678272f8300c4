package Viewer.Layout;

import GuiUtilities.Event.EventListener;

/**
 * Hears a frame's order changes ({@link OrderEvent}s).
 */
public interface OrderChangeListener extends EventListener<OrderEvent> {

    void orderChanged(OrderEvent event);

    @Override
    default void eventReceived(OrderEvent event) {
        orderChanged(event);
    }
}
