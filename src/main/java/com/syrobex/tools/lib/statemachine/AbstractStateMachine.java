/*
 * Builds a hierarchical state machine from the concrete subclass's annotations at construction,
 * then runs it under the object's lock. build fills the parent map and the per-state handler lists
 * and rejects unknown states; start runs the initial method, then enters top and the initial
 * state. dispatch walks from the current state up through its parents to the first handler that
 * takes the event. A returned Transition drives changeTo, which exits and enters states along both
 * paths from top, while invoke calls every handler and reports failures to the recorder.
 */
package com.syrobex.tools.lib.statemachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.syrobex.common.eventrecording.lib.EventRecorder;

/**
 * A hierarchical state machine described by the annotations of its class: the states and their
 * parents ({@link States}; "top" is the root), the start ({@link InitialState}), the final state
 * ({@link FinalState}, named after its method) and the handlers of events, entries and exits.
 * An event goes to the handlers of the current state, then to those of its parents until one
 * handles it; a handler may return {@link #transitionTo(String)} to change state, which runs
 * the exit handlers up to the common parent and the entry handlers down to the target.
 */
public abstract class AbstractStateMachine {

    /** The root state. */
    public static final String TOP = "top";

    /**
     * The only status that changes state: dispatch recognises it by its type and passes its target
     * to changeTo.
     */
    private static final class Transition implements EventStatus {
        final String target;

        Transition(String target) {
            this.target = target;
        }
    }

    private final String name;
    private final EventRecorder recorder;
    /**
     * Child to parent for every known state, with top mapped to null; a state is known exactly
     * when it is a key here, and walking parents ends at top.
     */
    private final Map<String, String> parents = new LinkedHashMap<String, String>();
    /**
     * State name to its handler methods, filled by build; a state with no handlers has no key,
     * hence getOrDefault wherever these maps are read.
     */
    private final Map<String, List<Method>> eventHandlers = new HashMap<String, List<Method>>();
    private final Map<String, List<Method>> entryHandlers = new HashMap<String, List<Method>>();
    private final Map<String, List<Method>> exitHandlers = new HashMap<String, List<Method>>();
    private Method initialMethod;
    private String initialState;
    private Method finalMethod;
    private String finalState;
    /**
     * Null until start; changeTo moves it one step at a time while entering, so entry handlers see
     * the state being entered.
     */
    private String current;
    /**
     * Once set, dispatch refuses every event, and start does nothing because current is no longer
     * null.
     */
    private boolean finished;

    /**
     * build runs before subclass fields are set, which works because it reads only the class's
     * annotations and methods.
     */
    protected AbstractStateMachine(String name, EventRecorder recorder) throws StateMachineBuildingException {
        this.name = name;
        this.recorder = recorder;
        build();
    }

    public String getName() {
        return name;
    }

    /** The current state, or null before the start. */
    public synchronized String getCurrentState() {
        return current;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    /**
     * Asks for a change to the given state once the running handler returns.
     */
    protected final EventStatus transitionTo(String state) {
        return new Transition(state);
    }

    /**
     * Runs the initial method, then enters the initial state.
     */
    public synchronized void start() {
        // A second call does nothing, so the initial method and the entries run once.
        if (current != null) {
            return;
        }
        invoke(initialMethod);
        // Starting from top lets changeTo work out the paths: with initial state a under top,
        // [top] and [top, a] share top, so only a is entered after top.
        current = TOP;
        enter(TOP);
        changeTo(initialState);
    }

    /**
     * Hands the event to the handlers of the current state and its parents. Returns true if a
     * handler took it.
     */
    public synchronized boolean dispatch(Object event) {
        // Before start or after the final state, no handler runs and nothing is recorded.
        if (current == null || finished) {
            return false;
        }
        // Every event reaching this point is recorded, handled or not.
        if (recorder != null) {
            recorder.recordEvent(name, event);
        }
        // parents.get(TOP) is null, so the walk stops after top.
        for (String state = current; state != null; state = parents.get(state)) {
            Method handler = findHandler(state, event);
            if (handler == null) {
                continue;
            }
            Object status = invoke(handler, event);
            if (status instanceof Transition) {
                changeTo(((Transition) status).target);
                return true;
            }
            // Only UNHANDLED lets the parent try; any other value, including null from a void
            // handler, counts as handled.
            if (status != ReturnStatus.UNHANDLED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the most specific parameter type that accepts the event: with handlers for Object and
     * String and event "x", String wins in either order, since Object is assignable from String
     * but not the reverse; of two equal types the later wins.
     */
    private Method findHandler(String state, Object event) {
        Method best = null;
        for (Method method : eventHandlers.getOrDefault(state, Collections.<Method>emptyList())) {
            Class<?> type = method.getParameterTypes()[0];
            if (type.isInstance(event) && (best == null || best.getParameterTypes()[0].isAssignableFrom(type))) {
                best = method;
            }
        }
        return best;
    }

    private void changeTo(String target) {
        // Reaching the final state exits every state from current up to and including top, enters
        // nothing, then runs the final method.
        if (target.equals(finalState)) {
            for (String state = current; state != null; state = parents.get(state)) {
                exit(state);
            }
            current = finalState;
            finished = true;
            invoke(finalMethod);
            return;
        }
        List<String> targetPath = pathFromTop(target);
        List<String> currentPath = pathFromTop(current);
        // Counts the leading states both paths share: from top>a>a1 to top>b it is 1, so a1 and
        // then a are exited and b entered.
        int common = 0;
        while (common < targetPath.size() && common < currentPath.size()
                && targetPath.get(common).equals(currentPath.get(common))) {
            common++;
        }
        // A transition to the current state would share its whole path and do nothing; stepping
        // back one exits and re-enters it, so for a under top common goes from 2 to 1.
        if (target.equals(current) && common > 0) {
            common--;
        }
        // Exits run innermost first, entries outermost first; a move to an ancestor only exits, so
        // from top>a>a1 to a, common is 2 and a1 is exited while a is not re-entered.
        for (int i = currentPath.size() - 1; i >= common; i--) {
            exit(currentPath.get(i));
        }
        for (int i = common; i < targetPath.size(); i++) {
            current = targetPath.get(i);
            enter(current);
        }
        // Needed for the move to an ancestor, where the entry loop does not run.
        current = target;
    }

    /**
     * Lists the state and its ancestors with top first; a state missing from parents yields just
     * itself.
     */
    private List<String> pathFromTop(String state) {
        List<String> path = new ArrayList<String>();
        for (String s = state; s != null; s = parents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    private void enter(String state) {
        for (Method method : entryHandlers.getOrDefault(state, Collections.<Method>emptyList())) {
            invoke(method);
        }
    }

    private void exit(String state) {
        for (Method method : exitHandlers.getOrDefault(state, Collections.<Method>emptyList())) {
            invoke(method);
        }
    }

    /**
     * A handler's failure is recorded, then a RuntimeException or Error is rethrown as is and a
     * checked one wrapped, so callers of start and dispatch see only unchecked exceptions.
     */
    private Object invoke(Method method, Object... args) {
        try {
            return method.invoke(this, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(name + ": cannot call " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (recorder != null) {
                recorder.recordFailure(name, method.getName(), cause);
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(name + ": " + method.getName() + " failed", cause);
        }
    }

    private void build() throws StateMachineBuildingException {
        parents.put(TOP, null);
        // Without a States annotation only top exists.
        States states = getClass().getAnnotation(States.class);
        if (states != null) {
            for (State state : states.states()) {
                parents.put(state.name(), state.parent());
            }
        }
        // getMethods lists only public methods, inherited ones included, so a handler must be
        // public to be found.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(InitialState.class)) {
                initialMethod = method;
                initialState = method.getAnnotation(InitialState.class).init();
            }
            if (method.isAnnotationPresent(FinalState.class)) {
                finalMethod = method;
                // changeTo compares transition targets with this method name to detect the final
                // state.
                finalState = method.getName();
            }
            StateEventHandler event = method.getAnnotation(StateEventHandler.class);
            if (event != null) {
                // findHandler matches on the type of this single parameter.
                if (method.getParameterCount() != 1) {
                    throw new StateMachineBuildingException(name + ": event handler " + method.getName()
                            + " must take one argument");
                }
                add(eventHandlers, event.state(), method);
            }
            StateEntryHandler entry = method.getAnnotation(StateEntryHandler.class);
            if (entry != null) {
                add(entryHandlers, entry.state(), method);
            }
            StateExitHandler exit = method.getAnnotation(StateExitHandler.class);
            if (exit != null) {
                add(exitHandlers, exit.state(), method);
            }
        }
        // A machine without an initial method, or whose init names no declared state, cannot be
        // built.
        if (initialMethod == null || !parents.containsKey(initialState)) {
            throw new StateMachineBuildingException(name + ": no initial state, or an unknown one: " + initialState);
        }
        // Every declared parent must itself be a declared state or top.
        for (String state : parents.keySet()) {
            String parent = parents.get(state);
            if (parent != null && !parents.containsKey(parent)) {
                throw new StateMachineBuildingException(name + ": state " + state + " has unknown parent " + parent);
            }
        }
        // Handlers may name only declared states or top.
        for (Map<String, List<Method>> handlers : List.of(eventHandlers, entryHandlers, exitHandlers)) {
            for (String state : handlers.keySet()) {
                if (!parents.containsKey(state)) {
                    throw new StateMachineBuildingException(name + ": handler for unknown state " + state);
                }
            }
        }
    }

    private static void add(Map<String, List<Method>> handlers, String state, Method method) {
        method.setAccessible(true);
        handlers.computeIfAbsent(state, key -> new ArrayList<Method>()).add(method);
    }

    @Override
    public String toString() {
        // Reads the state through the synchronized getter, under the lock.
        return name + "[" + getCurrentState() + "]";
    }
}
