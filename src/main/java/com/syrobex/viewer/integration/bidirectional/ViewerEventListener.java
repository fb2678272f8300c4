/*
 * Bridges the viewer's internal buses, namely each session's bus and the SessionManager global
 * bus, onto the integration event bus given to the constructor. Work item events from sessions
 * become context-switch, exam-closed or exam-loaded events and pass through a ChangeThrottle
 * before publishing. Logout, session creation, internal exit and layout events are forwarded onto
 * the same bus. Start-up status from the global bus feeds an InitWatcher, whose result is
 * throttled and published. Sessions are tracked in a weak set so each one is subscribed once,
 * including sessions that appear after construction.
 */
package com.syrobex.viewer.integration.bidirectional;

import MelvaVo.ContextSwitchEvent;
import MelvaVo.ExamClosedEvent;
import MelvaVo.ExamLoadedEvent;

import Viewer.Event.IVInitializationStatusEvent;
import Viewer.Event.InitializationStartedEvent;
import Viewer.Event.OrderLoadedEvent;
import Viewer.Event.SessionInitializationStatusEvent;
import Viewer.Event.SessionLogoutEvent;
import Viewer.Event.ViewerExitEvent;
import Viewer.Event.ViewerInitializationEvent;
import Viewer.Event.ViewerSessionCreatedEvent;
import Viewer.Layout.LayoutWorkItemEvent;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.jsonrpcserver.lib.server.JsonRpcServerReadyEvent;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public class ViewerEventListener {

    /**
     * Delay handed to the ChangeThrottle shared by exam events and start-up status results.
     */
    private static final long publishDelayMillis = 500L;

    /**
     * Sixty seconds, passed to the InitWatcher as its timeout.
     */
    private static final long initTimeoutMillis = 60 * 1000L;

    /**
     * Registered on every session bus to sessionReceiver. unsubscribeAll removes the same array,
     * so both stay in step.
     */
    private static final Class<?>[] sessionEventClasses =
            { WorkItemEvent.class, SessionLogoutEvent.class, ViewerExitEvent.class, ViewerSessionCreatedEvent.class };
    /**
     * Registered on the global bus to initReceiver.
     */
    private static final Class<?>[] initEventClasses =
            { ViewerInitializationEvent.class, IVInitializationStatusEvent.class, SessionInitializationStatusEvent.class };
    /**
     * Registered on every session bus to publishingReceiver, so these events reach the integration
     * bus unchanged.
     */
    private static final Class<?>[] layoutEventClasses = { OrderLoadedEvent.class, LayoutWorkItemEvent.class };

    private final EventBus eventBus;
    private final EventReceiver sessionReceiver;
    private final EventReceiver publishingReceiver;
    final EventReceiver initReceiver;
    private final EventReceiver serverReadyReceiver;
    private final ChangeThrottle eventThrottler;
    final Optional<Integer> version;

    /**
     * Replaced whenever a ListenerState event appears on the integration bus; see the subscription
     * in the constructor.
     */
    ListenerState currentState = ListenerState.INITIAL;
    final InitWatcher initWatcher;
    /** The sessions whose events are followed. */
    private final Set<ViewerSession> subscribedSessions = Collections.newSetFromMap(new WeakHashMap<>());

    final PrefixLogger logger;

    public ViewerEventListener(final EventBus eventBus, final ListenerConfiguration config) {
        // The watcher's consumer publishes the status event it is given, or a default one when
        // given none. Its runnable publishes InitializationStartedEvent.
        this(eventBus, new ChangeThrottle(publishDelayMillis),
                new InitWatcher(initTimeoutMillis, createInitStatusConsumer(eventBus),
                    () -> eventBus.publish(new InitializationStartedEvent())),
                config.getVersion());
        // In non-interactive mode the watcher is built but never started.
        if (config.isInteractive()) {
            this.initWatcher.start();
        }
    }

    public ViewerEventListener(final EventBus eventBus, final ChangeThrottle eventThrottler,
            final InitWatcher initWatcher, final Optional<Integer> version) {
        this.logger = PrefixLogger.createWithName("ViewerEventListener");
        this.eventBus = eventBus;
        this.version = version;
        this.sessionReceiver = createSessionReceiver();
        // Republishes whatever it receives, unchanged, on the integration bus.
        this.publishingReceiver = event -> {
            logger.printTrace("Publishing " + event);
            this.eventBus.publish(event);
        };
        this.serverReadyReceiver = createServerReadyReceiver();

        // Sessions that exist now are subscribed here, those started later when start-up reports
        // its status. sessionReceiver and publishingReceiver must be assigned before this line,
        // since both are registered here.
        SessionManager.getInstance().getSessions().stream().forEach(this::subscribeToSession);
        // Any event delivered for ListenerState is cast and stored as the current state.
        this.eventBus.subscribe(event -> currentState = (ListenerState) event, ListenerState.class);
        // A JSON-RPC server ready event is turned into InitializationStartedEvent by this
        // receiver.
        this.eventBus.subscribe(serverReadyReceiver, JsonRpcServerReadyEvent.class);

        this.eventThrottler = eventThrottler;

        this.initWatcher = initWatcher;
        this.initReceiver = createInitReceiver();
        // The global-bus subscriptions come last, after eventThrottler and initWatcher are
        // assigned, because initReceiver uses both.
        SessionManager.getInstance().getGlobalEventBus().subscribe(initReceiver, initEventClasses);
        // SessionInitializationStatusEvent goes to two receivers. initReceiver uses it to pick up
        // new sessions, and publishingReceiver forwards it unchanged.
        SessionManager.getInstance().getGlobalEventBus().subscribe(publishingReceiver,
                SessionInitializationStatusEvent.class);
    }

    private static Consumer<Optional<IVInitializationStatusEvent>>
            createInitStatusConsumer(final EventBus eventBus) {
        // An empty Optional still produces a status event:
        // IVInitializationStatusEvent.createDefault() is published in its place.
        return statusEvent -> {
            if (statusEvent.isPresent()) {
                eventBus.publish(statusEvent.get());
            } else {
                eventBus.publish(IVInitializationStatusEvent.createDefault());
            }
        };
    }

    public void unsubscribeAll() {
        logger.printTrace("Unsubscribe all events.");
        // Only the sessions SessionManager knows now are detached. subscribedSessions is not
        // cleared, and the integration-bus subscriptions for ListenerState and server ready stay
        // in place.
        SessionManager.getInstance().getSessions().stream().map(session -> session.getEventBus())
            .forEach(bus -> {
                bus.unsubscribe(sessionReceiver, sessionEventClasses);
                bus.unsubscribe(publishingReceiver, layoutEventClasses);
            });
        SessionManager.getInstance().getGlobalEventBus().unsubscribe(initReceiver, initEventClasses);
        SessionManager.getInstance().getGlobalEventBus().unsubscribe(publishingReceiver,
                SessionInitializationStatusEvent.class);
    }

    private void subscribeToSession(final ViewerSession session) {
        // Set.add returns false for a session already held, so repeated refreshes never register
        // the receivers twice. Weak keys let discarded sessions drop out.
        if (!subscribedSessions.add(session)) {
            return;
        }
        logger.printTrace("Subscribe to ViewerSession events " + session.getSessionKey());
        session.getEventBus().subscribe(sessionReceiver, sessionEventClasses);
        session.getEventBus().subscribe(publishingReceiver, layoutEventClasses);
    }

    private void onViewerExit(final ViewerExitEvent event) {
        // Only an internal exit is forwarded, but every exit status detaches all receivers.
        if (event.getStatus().equals(ViewerExitEvent.Status.EXIT_INTERNALLY)) {
            eventBus.publish(event);
        }
        unsubscribeAll();
    }

    /**
     * Dispatch a new exam event through the throttle, chosen by the event type of
     * the work item event (a window loaded, closed or switched to an order). Other event types are
     * ignored.
     *
     * @param workItemEvent the work item event
     */
    private void dispatchLayoutEvent(final WorkItemEvent workItemEvent) {
        // Code 1 becomes ContextSwitchEvent, 2 becomes ExamClosedEvent and 3 becomes
        // ExamLoadedEvent. Each is handed to the throttle with publish as its sink.
        switch (workItemEvent.getEventType()) {
        case 1:
            eventThrottler.dispatch(new ContextSwitchEvent(workItemEvent), this::publish);
            break;
        case 2:
            eventThrottler.dispatch(new ExamClosedEvent(workItemEvent), this::publish);
            break;
        case 3:
            eventThrottler.dispatch(new ExamLoadedEvent(workItemEvent), this::publish);
            break;
        default:
            // Do nothing.
        }
    }

    /**
     * Concrete implementation of the action to execute upon session logout.
     *
     * It unsubscribes the session receiver from the session's work item events and
     * publishes the {@code SessionLogoutEvent}.
     *
     * @param event a SessionLogoutEvent object
     */
    private void onSessionLogout(final SessionLogoutEvent event) {
        ((ViewerSession) event.viewerSession).getEventBus().unsubscribe(sessionReceiver, WorkItemEvent.class);
        // Only WorkItemEvent is removed for this session's receiver. Its other session events and
        // layout events stay subscribed, and the session stays in subscribedSessions.
        publish(event);
    }

    /**
     * Concrete implementation of the action to execute upon session creation.
     *
     * It publishes the {@code ViewerSessionCreatedEvent}.
     *
     * @param event a ViewerSessionCreatedEvent object
     */
    private void forwardSessionEvent(final ViewerSessionCreatedEvent event) {
        publish(event);
    }

    /**
     * Publish the passed event to the local event bus.
     *
     * @param event an Object to publish
     */
    private void publish(final Object event) {
        logger.printTrace("Publishing " + event);
        eventBus.publish(event);
    }

    /**
     * Return a new {@link EventReceiver} instance for IV initialization status-related events.
     */
    private EventReceiver createInitReceiver() {
        return new EventReceiver() {
            @Override
            public void onMessage(final Object event) {
                logger.printTrace("Handling event " + event);
                // The sessions are followed, a further one too once it reports its start-up status.
                if (event instanceof ViewerInitializationEvent || event instanceof SessionInitializationStatusEvent) {
                    // Re-scans every known session on each start-up event; sessions already
                    // subscribed are skipped by subscribeToSession.
                    SessionManager.getInstance().getSessions().stream().forEach(ViewerEventListener.this::subscribeToSession);
                }
                if (event instanceof ViewerInitializationEvent) {
                    // Whatever InitWatcher returns for this event goes through the throttle and is
                    // then published unchanged on the integration bus.
                    eventThrottler.dispatch(initWatcher.onIVInitializationStatus((ViewerInitializationEvent) event),
                            publishingReceiver::onMessage);
                }
            }
        };
    }

    /**
     * Return a new {@code EventReceiver} instance that reacts to Viewer session
     * events.
     *
     * @return a session EventReceiver implementation
     */
    private EventReceiver createSessionReceiver() {
        return new EventReceiver() {
            @Override
            public void onMessage(final Object event) {
                logger.printTrace("Handling event " + event);
                // Checks run in order and the first matching type wins; events of any other type
                // are ignored.
                if (event instanceof WorkItemEvent) {
                    dispatchLayoutEvent((WorkItemEvent) event);
                } else if (event instanceof SessionLogoutEvent) {
                    onSessionLogout((SessionLogoutEvent) event);
                } else if (event instanceof ViewerExitEvent) {
                    onViewerExit((ViewerExitEvent) event);
                } else if (event instanceof ViewerSessionCreatedEvent) {
                    forwardSessionEvent((ViewerSessionCreatedEvent) event);
                }
            }
        };
    }

    private EventReceiver createServerReadyReceiver() {
        return new EventReceiver() {
            @Override
            public void onMessage(final Object event) {
                logger.printTrace("Handling event " + event);
                // The content of the ready event is ignored; every delivery publishes a fresh
                // InitializationStartedEvent.
                publish(new InitializationStartedEvent());
            }
        };
    }

    @VisibleForTesting
    public boolean isReady() {
        // Ready means the InitWatcher reports completion; in non-interactive mode this depends on
        // a watcher that was never started.
        return initWatcher.isComplete();
    }

}
