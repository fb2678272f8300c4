/*
 * Bridges the generic listener to layout handling: each received event goes unchanged to
 * onLayoutChanged.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

/**
 * Hears {@link DataOrderEvent}s.
 */
public interface DataOrderListener extends EventListener<DataOrderEvent> {

    void onLayoutChanged(DataOrderEvent event);

    @Override
    default void eventReceived(DataOrderEvent event) {
        onLayoutChanged(event);
    }
}
