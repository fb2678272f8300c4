package GuiUtilities.Event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An event dispatcher that rebroadcasts each fired event to every listener registered for the
 * event's class or one of its superclasses, in the order they were added. What a listener throws
 * goes to the exception handler, and the other listeners still receive the event.
 */
public class RebroadcastDispatcher implements EventDispatcher {
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private volatile ExceptionHandler exceptionHandler;

    @Override
    public void addListener(Class c, EventListener listener) {
        if (c == null || listener == null) {
            throw new IllegalArgumentException("Event class and listener are required");
        }
        registrations.add(new Registration(c, listener));
    }

    @Override
    public void removeListener(Class c, EventListener listener) {
        for (Registration registration : registrations) {
            if (registration.eventClass.equals(c) && registration.listener == listener) {
                registrations.remove(registration);
                return;
            }
        }
    }

    public void setExceptionHandler(ExceptionHandler handler) {
        exceptionHandler = handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void fireEvent(EventObject event) {
        List<Registration> targets = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration.matchedClass.isInstance(event)) {
                targets.add(registration);
            }
        }
        for (Registration registration : targets) {
            try {
                if (registration.listener.isListenerFor(event)) {
                    registration.listener.eventReceived(event);
                }
            } catch (RuntimeException e) {
                ExceptionHandler handler = exceptionHandler;
                if (handler == null) {
                    throw e;
                }
                handler.handleException(e);
            }
        }
    }

    private static final class Registration {
        final Class eventClass;
        /** The events heard: those of the class, or of the event type of a listener type. */
        final Class matchedClass;
        final EventListener listener;

        Registration(Class eventClass, EventListener listener) {
            this.eventClass = eventClass;
            this.matchedClass = heardEvents(eventClass);
            this.listener = listener;
        }

        /**
         * A listener may be registered under its listener type (an EventListener of some event
         * type, such as OrderLoadListener): it then hears the events of that type.
         */
        private static Class heardEvents(Class registered) {
            if (!registered.isInterface() || !EventListener.class.isAssignableFrom(registered)) {
                return registered;
            }
            for (java.lang.reflect.Type type : registered.getGenericInterfaces()) {
                if (type instanceof java.lang.reflect.ParameterizedType
                        && ((java.lang.reflect.ParameterizedType) type).getRawType() == EventListener.class) {
                    java.lang.reflect.Type argument = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
                    if (argument instanceof Class) {
                        return (Class) argument;
                    }
                }
            }
            return registered;
        }
    }
}
