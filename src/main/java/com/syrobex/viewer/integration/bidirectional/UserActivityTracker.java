/*
 * Keeps a UserIdleTracker input provider for each tracked session and feeds them from events on
 * the bus. create registers a provider under the session's SessionInfo. A UserActivityEvent
 * notifies every provider, a closed session removes its own provider, and viewer exit removes them
 * all. The actor's behavior is this object itself, so its @EventHandler methods receive the bus
 * events.
 */
package com.syrobex.viewer.integration.bidirectional;

import GuiUtilities.IdleTracker.UserIdleTracker;
import GuiUtilities.IdleTracker.UserIdleTracker.InputEventProvider;

import MelvaVo.IdleTrackerProvider;
import MelvaVo.TrackedSession;

import Viewer.Event.SessionClosedEvent;
import Viewer.Event.ViewerExitEvent;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

import java.util.Map;

public class UserActivityTracker extends Actor implements IdleTrackerProvider {
	/**
	 * Keyed by SessionInfo. A later create for an equal SessionInfo replaces the earlier provider.
	 */
	private final Map<SessionInfo, ActivityInputEventProvider> trackersBySession;
	private final PrefixLogger logger = PrefixLogger.createWithName(UserActivityTracker.class.getSimpleName());

	public UserActivityTracker(EventBus bus) {
		super(UserActivityTracker.class.getSimpleName(), bus, EventExecutorServices.asActiveMethod(
				UserActivityTracker.class.getSimpleName(), MainActors.getDefaultEventRecorder()), MainActors
				.getDefaultEventRecorder());
		this.trackersBySession = Maps.newHashMap();
	}

	protected UserActivityTracker behaviorFor(String id) {
		return this;
	}

	@Override
	public UserIdleTracker create(TrackedSession session) {
		ActivityInputEventProvider provider = new ActivityInputEventProvider();
		SessionInfo sessionInfo = SessionInfo.fromSession(session);
		trackersBySession.put(sessionInfo, provider);
		logger.printTrace("Created UserIdleTracker for session " + sessionInfo);

		return newIdleTracker(provider);
	}

	/**
	 * Package-private and overridable, so the tracker can be substituted without changing create.
	 */
	UserIdleTracker newIdleTracker(InputEventProvider provider) {
		return new UserIdleTracker(provider);
	}

	/**
	 * SessionClosedEvent is handled as a session closing. Its session must be a ViewerSession or the
	 * cast throws. Removal needs fromViewerSession to produce a key equal to the one fromSession
	 * produced.
	 */
	@EventHandler
	public void onSessionClosed(SessionClosedEvent closedEvent) {
		logger.printTrace("Handling event " + closedEvent);
		ViewerSession session = (ViewerSession) closedEvent.session;
		trackersBySession.remove(SessionInfo.fromViewerSession(session));
	}

	@EventHandler
	public void onViewerExit(ViewerExitEvent evt) {
		logger.printTrace("Handling event " + evt);
		trackersBySession.clear();
	}

	/**
	 * Activity is sent to every tracked session, not only the session it came from.
	 */
	@EventHandler
	public void onActivityEvent(UserActivityEvent activityEvent) {
		logger.printTrace("Handling event " + activityEvent);
		trackersBySession.values().stream().forEach(v -> v.notifyActivity());
	}

	@Override
	protected Object getInitialBehavior(String id) {
		return behaviorFor(id);
	}

}
