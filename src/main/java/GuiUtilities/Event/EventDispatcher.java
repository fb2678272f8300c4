package GuiUtilities.Event;

import java.util.EventObject;

/**
 * Delivers events to the listeners registered for their class.
 */
public interface EventDispatcher {

    /**
     * Registers a listener for events of the given class and of its subclasses.
     */
    void addListener(Class c, EventListener listener);

    void removeListener(Class c, EventListener listener);

    /**
     * Delivers the event to each listener registered for its class or one of its superclasses.
     */
    void fireEvent(EventObject event);
}
