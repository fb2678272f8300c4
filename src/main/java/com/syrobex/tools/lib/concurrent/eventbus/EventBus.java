package com.syrobex.tools.lib.concurrent.eventbus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Delivers published events to the receivers subscribed to their type (or a supertype of it),
 * on the publishing thread, in the order of subscription. A failing receiver is logged and
 * does not stop delivery to the others.
 */
public class EventBus {

    private static final class Subscription {
        final EventReceiver receiver;
        final Class<?> type;

        Subscription(EventReceiver receiver, Class<?> type) {
            this.receiver = receiver;
            this.type = type;
        }
    }

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<Subscription>();

    /**
     * Subscribes the receiver to events of the given types.
     */
    public void subscribe(EventReceiver receiver, Class<?>... types) {
        for (Class<?> type : types) {
            subscriptions.add(new Subscription(receiver, type));
        }
    }

    /**
     * Ends the receiver's subscriptions to the given types, or to all types if none is given.
     */
    public void unsubscribe(EventReceiver receiver, Class<?>... types) {
        List<Class<?>> typeList = Arrays.asList(types);
        List<Subscription> toRemove = new ArrayList<Subscription>();
        for (Subscription subscription : subscriptions) {
            if (subscription.receiver == receiver && (typeList.isEmpty() || typeList.contains(subscription.type))) {
                toRemove.add(subscription);
            }
        }
        subscriptions.removeAll(toRemove);
    }

    /**
     * Delivers the event to every receiver subscribed to its type (once per receiver).
     */
    public void publish(Object event) {
        List<EventReceiver> delivered = new ArrayList<EventReceiver>();
        for (Subscription subscription : subscriptions) {
            if (subscription.type.isInstance(event) && !containsSame(delivered, subscription.receiver)) {
                delivered.add(subscription.receiver);
                try {
                    subscription.receiver.onMessage(event);
                } catch (RuntimeException e) {
                    DebugUtilities.printException("EventBus: receiver failed on " + event, e);
                }
            }
        }
    }

    private static boolean containsSame(List<EventReceiver> receivers, EventReceiver receiver) {
        for (EventReceiver existing : receivers) {
            if (existing == receiver) {
                return true;
            }
        }
        return false;
    }
}
