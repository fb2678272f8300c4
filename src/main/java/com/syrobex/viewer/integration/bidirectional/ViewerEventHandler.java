/*
 * Forwards viewer events to the IntegrationMessageSender delegate, one handler per event type, and
 * turns each failed call into a log entry and usually an error dialog. Every handler catches
 * IntegrationException and first passes it to handleConnectException. If the cause chain holds a
 * ConnectException, a connection dialog is shown at most once per minute. Any other failure gets
 * the generic communication dialog every time. The IV start-up handshake is the only stateful
 * path: melvaVoReady's VersionResult sets the negotiated protocol version that
 * getNegotiatedVersion returns.
 */
package com.syrobex.viewer.integration.bidirectional;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.BaseExamEvent;
import MelvaVo.ContextSwitchEvent;
import MelvaVo.ExamClosedEvent;
import MelvaVo.ExamLoadedEvent;

import Viewer.Event.IVInitializationStatusEvent;
import Viewer.Event.InitializationStartedEvent;
import Viewer.Event.SessionInitializationStatusEvent;
import Viewer.Event.SessionLogoutEvent;
import Viewer.Event.ViewerExitEvent;
import Viewer.Event.ViewerSessionCreatedEvent;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.actors.MainActors;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.tools.lib.concurrent.actor.Actor;
import com.syrobex.tools.lib.concurrent.actor.EventExecutorServices;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.tools.lib.concurrent.eventbus.EventHandler;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.NegotiatedProtocolVersion;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;
import com.syrobex.viewer.integration.bidirectional.datamodel.VersionResult;

import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Actor that forwards viewer events to the IntegrationMessageSender delegate and turns integration
 * failures into log entries and error dialogs.
 */
public class ViewerEventHandler extends Actor {

    /**
     * Looked up once when the class loads. This is the fallback message for every non-connection
     * failure.
     */
    private static final String errorMessage = MessageLookup
            .getMessage("BidirectionalIntegration.ErrorCommunication.Message");

    /**
     * One title serves every dialog, including the connection dialog, which brings its own
     * message.
     */
    private static final String errorTitle = MessageLookup
            .getMessage("BidirectionalIntegration.ErrorCommunication.Title");

    /**
     * One minute. It throttles only the connection-failure dialog; generic failure dialogs are
     * never throttled.
     */
    private static final long errorDialogIntervalMillis = 60000L;

    private final IntegrationMessageSender delegate;

    private final PrefixLogger logger;

    private final int maxProtocolVersion;

    /**
     * Stays empty until a handshake succeeds. A handshake that answers with an unsupported version
     * resets it to empty. A handshake whose outcome is not a successful VersionResult leaves the
     * earlier value untouched.
     */
    private Optional<NegotiatedProtocolVersion> negotiatedVersion = Optional.empty();

    private final UserPromptInterface userPrompt;

    /**
     * Starting at zero means the first connection failure always shows a dialog, because the
     * current clock is far more than 60000 ms past zero.
     */
    private long lastErrorDialogTime = 0L;

    public ViewerEventHandler(final IntegrationMessageSender delegate, final EventBus eventBus,
            final int maxProtocolVersion, final UserPromptInterface userPrompt) {
        super("ViewerEventHandler", eventBus, EventExecutorServices.asActiveMethod("ViewerEventHandler",
                MainActors.getDefaultEventRecorder()), MainActors.getDefaultEventRecorder());
        // A null delegate is rejected here, so the handlers never null-check it; userPrompt gets
        // no such check.
        this.delegate = Objects.requireNonNull(delegate);
        this.logger = PrefixLogger.createWithName("ViewerEventHandler");
        this.maxProtocolVersion = maxProtocolVersion;
        this.userPrompt = userPrompt;
    }

    @EventHandler
    public void onExamClosed(final ExamClosedEvent event) {
        // Exam events share dispatchAndLog; the delegate method is passed as an ExamOperation
        // taking session info and exam.
        dispatchAndLog(event, delegate::examClosed, errorMessage);
    }

    @EventHandler
    public void onExamLoaded(final ExamLoadedEvent event) {
        dispatchAndLog(event, delegate::examLoaded, errorMessage);
    }

    @EventHandler
    public void onViewerExit(final ViewerExitEvent event) {
        logger.printTrace("Handling event " + event);
        try {
            // Exit sends no session or exam and returns no outcome, so it cannot use
            // dispatchAndLog.
            delegate.viewerExit();
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failure handling exit from IV", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    @EventHandler
    public void onContextSwitched(final ContextSwitchEvent event) {
        dispatchAndLog(event, delegate::contextSwitched, errorMessage);
    }

    @EventHandler
    public void onViewerSessionCreated(final ViewerSessionCreatedEvent event) {
        logger.printTrace("Handling event " + event);
        try {
            final ViewerSession viewerSession = event.getViewerSession();
            // SessionInfo is built before the registration check, so it is built even when nothing
            // is sent.
            final SessionInfo info = SessionInfo.fromViewerSession(viewerSession);
            // The partner is told only about a session that SessionManager does not yet report as
            // registered.
            if (!SessionManager.getInstance().isSessionRegistered(viewerSession)) {
                delegate.melvaVoSessionReady(info);
            }
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failed to send new session notification", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * A further session requested of the running viewer was initialised: the partner hears that
     * it is ready. (The session that start-up opened is reported by viewerReady.)
     */
    @EventHandler
    public void onSessionInitializationStatus(final SessionInitializationStatusEvent event) {
        logger.printTrace("Handling event " + event);
        // A failed session start is dropped quietly: no delegate call, no log beyond the trace, no
        // dialog.
        if (!event.isSuccessful()) {
            return;
        }
        try {
            delegate.melvaVoSessionReady(event.getSessionInfo());
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failed to send new session notification", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    @EventHandler
    public void onIVInitializationStatus(final IVInitializationStatusEvent event) {
        logger.printTrace("Handling event " + event);
        try {
            if (event.isSuccessful()) {
                // The delegate is offered this side's highest protocol version together with the
                // server preferences.
                final Outcome outcome = delegate.melvaVoReady(event.getConfiguration(), maxProtocolVersion,
                        JsonRpcServer.getPreferences());
                // Both a SUCCESS status and a VersionResult payload are needed. Any other outcome
                // shows the generic dialog without logging and keeps the previous negotiated
                // version.
                if (outcome.mStatus == Outcome.Status.SUCCESS && outcome.mResult instanceof VersionResult) {
                    this.negotiatedVersion = negotiateProtocolVersion((VersionResult) outcome.mResult);
                    // Logs "null" when the partner's version was unsupported and the Optional is
                    // empty.
                    logger.printTrace("Negotiated protocol version: " + negotiatedVersion.orElse(null));
                } else {
                    showErrorDialog(errorMessage);
                }
            } else {
                // A failed IV start is reported to the delegate as FAILED_TO_INITIALIZE_IV, and
                // melvaVoReady is not called.
                delegate.initialisationFailed(new ErrorResult(ErrorCode.FAILED_TO_INITIALIZE_IV));
            }
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failed to send IV initial status", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    @EventHandler
    public void onInitializationStarted(final InitializationStartedEvent event) {
        logger.printTrace("Handling event " + event);
        try {
            this.delegate.initializationStarted();
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failed to send IV initializattion started", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * Read by other code to learn which protocol the partner agreed on; it is empty before the
     * handshake.
     */
    public Optional<NegotiatedProtocolVersion> getNegotiatedVersion() {
        return this.negotiatedVersion;
    }

    private Optional<NegotiatedProtocolVersion> negotiateProtocolVersion(final VersionResult result) {
        try {
            // NegotiatedProtocolVersion.of throws for a version it does not support. This is
            // turned into an empty result and a log entry, with no dialog.
            return Optional.of(NegotiatedProtocolVersion.of(result.getNegotiatedVersion()));
        } catch (UnsupportedProtocolException e) {
            logger.printException("Failed to negotiate protocol version.", e);
            return Optional.empty();
        }
    }

    @EventHandler
    public void onSessionLogout(final SessionLogoutEvent event) {
        logger.printTrace("Handling event " + event);
        try {
            // The event exposes its session untyped, so it is cast here before SessionInfo is
            // built from it.
            final ViewerSession viewerSession = (ViewerSession) event.viewerSession;
            delegate.sessionLogout(SessionInfo.fromViewerSession(viewerSession));
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failure handling logout from IV", exception);
                showErrorDialog(errorMessage);
            }
        }
    }

    /**
     * Closes only the delegate; the actor stays subscribed, and later events reach a closed
     * sender.
     */
    public void shutdownTarget() {
        this.delegate.close();
    }

    @Override
    protected Object getInitialBehavior(final String name) {
        // The behaviour object the Actor base uses is this instance, unless a subclass overrides
        // createInitialBehavior.
        return this.createInitialBehavior(name);
    }

    protected ViewerEventHandler createInitialBehavior(final String name) {
        return this;
    }

    private boolean handleConnectException(final Exception exception) {
        // indexOfThrowable walks the cause chain and matches the exact class only, so a subclass
        // of ConnectException is not treated as a connection failure. It returns true even when
        // the dialog is suppressed, which stops the caller from showing the generic dialog as
        // well.
        if (ExceptionUtils.indexOfThrowable(exception, ConnectException.class) >= 0) {
            logger.printException("Fail to connect to external system", exception);
            if (shouldShowErrorDialog()) {
                logger.printTrace("Show error dialog as it was shown more than " + errorDialogIntervalMillis + "ms ago.");
                showErrorDialog(MessageLookup.getMessage("BidirectionalIntegration.ErrorConnection.Message"));
            }
            return true;
        }
        return false;
    }

    private boolean shouldShowErrorDialog() {
        final long now = System.currentTimeMillis();
        // The timestamp moves only when a dialog is shown, so the window counts from the last
        // shown dialog. Example: shown at 1,000,000; a failure at 1,030,000 gives 30,000 < 60,000
        // and is suppressed; one at 1,060,000 gives exactly 60,000 and is shown.
        if ((now - lastErrorDialogTime) >= errorDialogIntervalMillis) {
            lastErrorDialogTime = now;
            return true;
        }
        return false;
    }

    private void dispatchAndLog(final BaseExamEvent examEvent, final ExamOperation<SessionInfo, Exam, Outcome> operation,
            final String message) {
        logger.printTrace("Handling event " + examEvent);
        try {
            // The outcome is only traced, never inspected; a FAILED status from the partner raises
            // no dialog here.
            final Outcome outcome = operation.apply(examEvent.getSessionInfo(), examEvent.getExam());
            logger.printTrace("Status of event " + examEvent + " is: " + outcome);
        } catch (IntegrationException exception) {
            if (!handleConnectException(exception)) {
                logger.printException("Failure handling " + examEvent, exception);
                showErrorDialog(message);
            }
        }
    }

    private void showErrorDialog(final String message) {
        try {
            // Blocks the handler until the prompt call has run through EventQueueUtilities, so
            // further events wait behind an open dialog.
            EventQueueUtilities.invokeAndWaitFromAnyThread(() -> userPrompt.showErrorDialog(errorTitle, message));
        } catch (InvocationTargetException | InterruptedException e) {
            // A failure to show the dialog is only logged; the original error has already been
            // logged by the caller.
            logger.printException("Failed to show error dialog.", e);
        }
    }

}
