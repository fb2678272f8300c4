/*
 * Connects the viewer to the Annalise AI application. The constructor reads settings from the
 * control file, builds the HTTPS event URL and launches the application. Only if the launch
 * succeeds does it subscribe to viewer exit and session-end events, start the heartbeat and
 * register for session-id changes. The session-id listener pushes INVALIDATED or RENEWED into
 * stateSubject, which HeartbeatScheduler observes to stop or restart heartbeats. sendEvent
 * serializes a message to JSON and hands it to AnnaliseMessageSender on the executor. close stops
 * the heartbeat, completes the subject and removes the listener.
 */
package MelvaVo;

import Viewer.Event.SessionEndEvent;
import Viewer.Event.ViewerExitEvent;
import Viewer.Feature.FeatureException;
import Viewer.Launch3rdParty.LaunchFailureReporter;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;
import Viewer.Util.OptionsManager;

import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.encryption.DecryptionException;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventMessage;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventMessageUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The viewer side of the viewer-to-Annalise integration.
 */

public class AnnaliseIntegration extends ThirdPartyConfig {

    private final AnnaliseAIConfig settings;
    private final ExecutorService executor;
    private final URL url;
    private final HeartbeatScheduler heartbeat;

    private final SessionIdListener sessionIdListener;
    /**
     * Created without an initial value, so subscribers such as the heartbeat scheduler receive
     * nothing until the first session-id change is pushed.
     */
    final BehaviorSubject<SessionIdState> stateSubject = BehaviorSubject.create();

    /** Whether or not the integration is enabled and launching properly. */
    private boolean active;
    /**
     * Both ViewerExitEvent and SessionEndEvent route to onExitEvent, and this flag limits them to
     * a single APPLICATION_CLOSE message.
     */
    private boolean exitSent = false;

    protected AnnaliseIntegration(final ViewerSession session, final String pluginId, final String settingKeyParent,
                                  final ExecutorService executor) throws FeatureException {
        super(settingKeyParent, session, pluginId);

        try {
            this.executor = executor;
            this.settings = new AnnaliseAIConfig(session.getControlFile());
            // A settings combination that cannot form a URL throws MalformedURLException, which
            // the catch below turns into a FeatureException.
            this.url = new URL("https", settings.getHostname(), settings.getPort(), settings.getEventPath());

            // The scheduler subscribes to stateSubject in its constructor, so it must exist before
            // the session-id listener can emit any state.
            this.heartbeat = new HeartbeatScheduler(this, stateSubject.asObservable());
            this.sessionIdListener = createSessionIdListener();

        } catch (DecryptionException | ControlFileException | MalformedURLException e) {
            AnnaliseLog.LOGGER.printException("Error while creating the session: ", e);
            throw new FeatureException("Fail to startup " + pluginId, e);
        }

        // When the app is missing, active stays false, which turns sendEvent into a no-op, and no
        // subscriptions, heartbeat or listener are set up.
        if (!isInstalled()) {
            AnnaliseLog.LOGGER.printWarning("The [" + getAppPath()
                    + "] path is invalid or the app is not installed - The integration will be disabled");
            return;
        }

        // active is true only when launchProcess returned without an IOException.
        this.active = launchApplication();
        if (active) {
            session.getEventBus().subscribe(this::onExitEvent, ViewerExitEvent.class);
            session.getEventBus().subscribe(this::onExitEvent, SessionEndEvent.class);

            heartbeat.start();

            // The sessionIdListener field keeps the listener reachable for as long as this
            // integration lives.
            session.getSessionIdTracker().addWeakSessionIdListener(sessionIdListener);
        }
    }

    /**
     * Launch the Annalise AI process.
     */
    boolean launchApplication() {
        // The command runs the configured executable with "explorer.exe " and the app path as its
        // parameters.
        CommandLauncher cl = new CommandLauncher.Builder(getExecutablePath())
                .addCommandParameter("explorer.exe ")
                .addCommandParameter(getAppPath())
                .build();

        cl.setWorkingDirectory(null);
        try {
            cl.launchProcess();
            return true;
        } catch (IOException e) {
            // A failed launch is reported to the session, and false is returned so the caller
            // leaves the integration inactive.
            LaunchFailureReporter.reportLaunchFailure(getSession(), getExecutablePath(), e);
        }
        return false;
    }

    /**
     * Send an event message to the Annalise AI application.
     */
    void sendEvent(final EventMessage eventMessage) {
        // Events are dropped silently while the integration is inactive, whether because the app
        // was not installed or its launch failed.
        if (!active) {
            return;
        }

        final Optional<String> messageJson = eventMessage.toJsonFormat();
        // An empty Optional means the message could not be serialized, so nothing is sent.
        if (messageJson.isEmpty()) {
            return;
        }

        // The pretty JSON is built only when tracing is on, so that serialization cost is skipped
        // otherwise.
        if (OptionsManager.getInstance().isTraceEnabled()) {
            AnnaliseLog.LOGGER
                    .printTrace("About to Send event message \n" + eventMessage.toPrettyJsonFormat().get());
        }

        // Returns at once; retries and any relaunch of the app happen on the executor thread.
        AnnaliseMessageSender.sendAsync(messageJson.get(), eventMessage.getType(), this, executor);
    }

    @Override
    public void close() {
        // Stopping the heartbeat first means no timer task fires during the rest of the shutdown.
        heartbeat.stop();
        stateSubject.onCompleted();
        getSession().getSessionIdTracker().removeSessionIdListener(sessionIdListener);
    }

    Observable<SessionIdState> getStateObservable() {
        return stateSubject.asObservable();
    }

    long getHeartbeatInterval() {
        return settings.getHeartbeatPeriodMillis();
    }

    URL getUrl() {
        return url;
    }

    String getClientId() {
        return settings.getClientId();
    }

    String getClientSecret() {
        return settings.getClientSecret();
    }

    int getRetryCount() {
        return settings.getRetryCount();
    }

    long getRetryDelay() {
        return settings.getWaitRetryMillis();
    }

    String getUserName() {
        return getSession().getUsername();
    }

    public boolean isActive() {
        return active;
    }

    private void onExitEvent(final Object event) {
        if (event instanceof ViewerExitEvent || event instanceof SessionEndEvent) {
            if (!exitSent) {
                AnnaliseLog.LOGGER.printTrace("Sending APPLICATION_CLOSE message for event :: " + event.toString()
                        + " with user name :: " + getSession().getUsername());
                // Sent through sendEvent, so it is skipped when the integration is inactive,
                // although exitSent is still set.
                sendEvent(EventMessageUtils.createApplicationCloseMessage(getSession().getUsername()));
                exitSent = true;
            }
        }
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {
                // Both callbacks only publish a state; HeartbeatScheduler.onStateChanged decides
                // whether to stop or restart heartbeats.
                stateSubject.onNext(SessionIdState.INVALIDATED);
            }

            @Override
            public void sessionIdRenewed() {
                stateSubject.onNext(SessionIdState.RENEWED);
            }
        };
    }
}
