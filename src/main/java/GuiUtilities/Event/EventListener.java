package GuiUtilities.Event;

import java.util.EventObject;

/**
 * Receives the events of one kind that a dispatcher delivers.
 *
 * @param <E> the kind of event listened to
 */
@FunctionalInterface
public interface EventListener<E extends EventObject> extends java.util.EventListener {

    /**
     * Called by the dispatcher for each event this listener accepts.
     */
    void eventReceived(E event);

    /**
     * Lets a listener refuse some of the events of the class it was registered for.
     *
     * @return true when {@link #eventReceived(EventObject)} should be called for the event
     */
    default boolean isListenerFor(E event) {
        return true;
    }
}
