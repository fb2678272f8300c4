/*
 * Turns a behaviour object into an event-driven actor. init asks the subclass for the behaviour,
 * starts the executor with a processor that routes each queued event to handle, and subscribes the
 * receiver to the bus for the parameter types of the behaviour's marked methods. Events from the
 * bus and from tell both pass through the executor, so they reach the behaviour one at a time. A
 * state machine gets a private START marker, then every other event through dispatch; any other
 * behaviour gets each event on its most specific matching EventHandler method, called by
 * reflection.
 */
package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashSet;
import java.util.Set;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.tools.lib.statemachine.AbstractStateMachine;
import com.syrobex.tools.lib.statemachine.StateEventHandler;

/**
 * An object handling events one at a time on its own executor. Its behaviour (from
 * {@link #getInitialBehavior(String)}) is either an object with {@link EventHandler} methods or
 * an {@link AbstractStateMachine}; the actor subscribes to the event bus for the event types the
 * behaviour handles, and also takes events sent to it directly with {@link #tell(Object)}.
 */
public abstract class Actor implements ActorRef {

    /**
     * Compared by identity in handle, so no event from outside can be taken for it; toString only
     * gives it a readable name in logs.
     */
    private static final Object START = new Object() {
        @Override
        public String toString() {
            return "START";
        }
    };

    private final String name;
    private final EventBus eventBus;
    private final EventExecutorService executorService;
    private final EventRecorder eventRecorder;
    /**
     * One receiver held for the actor's life, so unsubscribe, which matches receivers by identity,
     * removes exactly the subscriptions made through it; a new this::tell each time would match
     * none of them.
     */
    private final EventReceiver receiver = this::tell;
    /**
     * Set by init and read on the executor's thread in handle and callAnnotated; volatile makes
     * the value written in init visible there.
     */
    private volatile Object behavior;

    /**
     * Creates and starts the actor.
     */
    protected Actor(String name, EventBus eventBus, EventExecutorService executorService, EventRecorder eventRecorder) {
        this(name, eventBus, executorService, eventRecorder, true);
    }

    /**
     * A subclass passing false must call init itself once its own fields are set, since
     * getInitialBehavior may read them and would see them unset if called from here.
     */
    Actor(String name, EventBus eventBus, EventExecutorService executorService, EventRecorder eventRecorder,
            boolean startNow) {
        this.name = name;
        this.eventBus = eventBus;
        this.executorService = executorService;
        this.eventRecorder = eventRecorder;
        if (startNow) {
            init();
        }
    }

    /**
     * Returns the object handling this actor's events.
     */
    protected abstract Object getInitialBehavior(String name);

    /**
     * Starts the actor: gets its behaviour, starts its executor and subscribes to its events. A
     * state machine behaviour is started on the actor's executor.
     */
    public void init() {
        behavior = getInitialBehavior(name);
        executorService.start(new EventExecutorService.EventProcessor() {
            @Override
            public void process(Object event) {
                handle(event);
            }

            @Override
            public void timedOut(int timeOutMillis) {
                // Boxed because reflection takes Object arguments; Method.invoke unboxes it for an
                // int parameter.
                callAnnotated(EventExecutorService.TimeOutHandler.class, Integer.valueOf(timeOutMillis));
            }

            @Override
            public void overflowed(Object event) {
                // callAnnotated returns false when the behaviour has no overflow handler; the
                // event is then only logged.
                if (!callAnnotated(EventExecutorService.EventBufferOverflowHandler.class, event)) {
                    DebugUtilities.printWarning(name + ": event buffer full, dropping " + event);
                }
            }
        });
        // handledTypes reads behavior, so subscribing must come after it is set above.
        subscribeEventHandlers();
        if (behavior instanceof AbstractStateMachine) {
            // The machine is started on the executor's thread rather than here, so start and every
            // later dispatch run on that one thread in queue order.
            executorService.put(START);
        }
    }

    public String getName() {
        return name;
    }

    public EventExecutorService getEventExecutorService() {
        return executorService;
    }

    protected EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void tell(Object event) {
        executorService.put(event);
    }

    /** Publishes the event on the actor's event bus. */
    public void publish(Object event) {
        eventBus.publish(event);
    }

    /** Unsubscribes from the bus and stops the executor. */
    public void stop() {
        unsubscribeEventHandlers();
        executorService.stop();
    }

    /**
     * Subscribes to every event type the behaviour has a handler for.
     */
    protected void subscribeEventHandlers() {
        for (Class<?> type : handledTypes()) {
            subscribe(type);
        }
    }

    protected void unsubscribeEventHandlers() {
        eventBus.unsubscribe(receiver);
    }

    protected void subscribe(Class<?> eventType) {
        eventBus.subscribe(receiver, eventType);
    }

    protected void unsubscribe(Class<?> eventType) {
        eventBus.unsubscribe(receiver, eventType);
    }

    /**
     * getMethods gives public methods only, inherited ones included. The LinkedHashSet keeps one
     * entry per type, so two handlers for one type still make one subscription.
     */
    private Set<Class<?>> handledTypes() {
        Set<Class<?>> types = new LinkedHashSet<Class<?>>();
        Class<? extends Annotation> marker = behavior instanceof AbstractStateMachine ? StateEventHandler.class
                : EventHandler.class;
        for (Method method : behavior.getClass().getMethods()) {
            if (method.isAnnotationPresent(marker) && method.getParameterCount() == 1) {
                types.add(method.getParameterTypes()[0]);
            }
        }
        return types;
    }

    private void handle(Object event) {
        Object target = behavior;
        if (target instanceof AbstractStateMachine) {
            AbstractStateMachine machine = (AbstractStateMachine) target;
            if (event == START) {
                machine.start();
            } else {
                machine.dispatch(event);
            }
            return;
        }
        // Only events for non-state-machine behaviours are recorded; the branch above returns
        // before this.
        if (eventRecorder != null) {
            eventRecorder.recordEvent(name, event);
        }
        // A matching candidate replaces best only when its type is a subtype of best's. Example:
        // handlers for Object and String with event "x": whichever comes first, String wins, since
        // Object is assignable from String. For two unrelated matching types the first one found
        // in getMethods order stays, and that order is unspecified.
        Method best = null;
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                Class<?> type = method.getParameterTypes()[0];
                if (type.isInstance(event) && (best == null || best.getParameterTypes()[0].isAssignableFrom(type))) {
                    best = method;
                }
            }
        }
        // An event with no matching handler is dropped without a log.
        if (best != null) {
            call(best, target, event);
        }
    }

    /**
     * Calls only the first method carrying the marker, in getMethods order, without checking its
     * parameter count; the result tells whether one was found.
     */
    private boolean callAnnotated(Class<? extends Annotation> marker, Object argument) {
        Object target = behavior;
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(marker)) {
                call(method, target, argument);
                return true;
            }
        }
        return false;
    }

    private void call(Method method, Object target, Object argument) {
        try {
            // A public method of a non-public class still fails invoke unless made accessible.
            method.setAccessible(true);
            method.invoke(target, argument);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(name + ": cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (eventRecorder != null) {
                eventRecorder.recordFailure(name, argument, cause);
            }
            DebugUtilities.printException(name + ": " + method.getName() + " failed on " + argument, cause);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
