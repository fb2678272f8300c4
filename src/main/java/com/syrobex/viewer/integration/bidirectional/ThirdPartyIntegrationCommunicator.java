/*
 * Sets up and runs a local JSON-RPC link with an outside worklist application. One EventBus is
 * shared by the server, the command runner, the session handler, the activity tracker and the
 * viewer event listener. One executor created with a bound of one serves both the command runner
 * and the outgoing message sender. start binds the server, connects the session handler and sets
 * started. stop shuts these parts down.
 */
package com.syrobex.viewer.integration.bidirectional;

import MelvaVo.IdleTrackerProvider;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;

import java.net.URL;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

public class ThirdPartyIntegrationCommunicator {
	private static final String SERVICE_NAME = "MelvaVoControl";
	private static final String HOST = "localhost";


	private final JsonRpcServer server;
	private final SessionHandler sessionHandler;
	private final EventBus bus = new EventBus();
	/**
	 * Volatile, so isStarted on other threads sees the value written by start.
	 */
	private volatile boolean started = false;

	private final ExecutorService executor = BoundedExecutor.createExecutorService(1);
	private Optional<ViewerEventListener> activeSession = Optional.empty();
	private final UserActivityTracker userActivityTracker;
	private final PrefixLogger logger;

	public ThirdPartyIntegrationCommunicator() {
		this.server = new JsonRpcServer(new JsonRpcCommandRunner(executor, bus, new CommandFactory()), bus);
		this.sessionHandler = new SessionHandler(bus);
		userActivityTracker = new UserActivityTracker(bus);
		logger = PrefixLogger.createWithName(ThirdPartyIntegrationCommunicator.class.getSimpleName());
	}

	public boolean start(int serverPort, int clientPort, URL viewerIcon, String partnerName, String viewerName) {
		// An empty result means the server port could not be bound.
		Optional<Integer> actualPort = server.startServer(SERVICE_NAME, serverPort);
		IntegrationMessageSender sender = createMessageSender(SERVICE_NAME, clientPort);

		// On bind failure, the partner is told, any send error is only logged, and start returns
		// false without setting started.
		if (actualPort.isEmpty()) {
			try {
				sender.initialisationFailed(new ErrorResult(ErrorCode.FAILED_TO_BIND_SERVER_PORT));
			} catch (MessageSendException e) {
				logger.printException("Failed to send initialisationFailed message to external worklist.", e);
			}
			return false;
		}

		// Uses the port that was actually bound, not the one requested.
		sessionHandler.connect(sender, actualPort.get(), JsonRpcServer.getCapabilities());
		activeSession = Optional.of(new ViewerEventListener(bus, server));
		started = true;
		return true;
	}

	public boolean isStarted() {
		return started;
	}

	public IdleTrackerProvider getIdleTrackerProvider() {
		return userActivityTracker;
	}

	private IntegrationMessageSender createMessageSender(String service, int clientPort) {
		return new JsonRpcMessageSender(HOST, service, clientPort, JsonRpcMappers.create(), executor);
	}

	/**
	 * activeSession is present only after a start that succeeded, so stop also works when start
	 * failed.
	 */
	public void stop() {
		server.stopServer();
		sessionHandler.shutdown();
		userActivityTracker.stop();

		if (activeSession.isPresent()) {
			activeSession.get().unsubscribeAll();
		}
	}

}
