package Viewer.Util;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.RebroadcastDispatcher;

import java.util.EventObject;

/**
 * The application-wide event dispatcher. Sessions forward every event they fire to it (it is
 * itself a listener), and application-level events such as the end of start-up are fired on it.
 */
public final class GlobalEventBus extends RebroadcastDispatcher implements EventListener<EventObject> {

    private static final GlobalEventBus INSTANCE = new GlobalEventBus();

    private GlobalEventBus() {
        // A failing listener is logged; the others still receive the event.
        setExceptionHandler(throwable -> ViewerLog.error("Listener of the global event bus failed", throwable));
    }

    public static GlobalEventBus getInstance() {
        return INSTANCE;
    }

    /** Passes an event forwarded from a session on to this bus's listeners. */
    @Override
    public void eventReceived(EventObject event) {
        fireEvent(event);
    }
}
