/*
 * Sends periodic HEARTBEAT messages for an Annalise integration on one daemon timer shared by
 * every instance. start schedules a task that sends a heartbeat once per configured interval, and
 * stop cancels and purges it. Both are guarded so repeated calls do nothing. The scheduler
 * subscribes to session-id state changes: an invalidation stops the heartbeat, and a renewal
 * starts it again.
 */
package MelvaVo;

import static java.util.Objects.isNull;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventMessageUtils;
import com.syrobex.viewer.integration.annaliseAI.datamodel.EventType;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;

/**
 * Scheduler for the periodic Annalise heartbeat messages.
 *
 * <p>Handles subscription to the Annalise AI integration for start and stop heartbeats.</p>
 */
public class HeartbeatScheduler {

    /**
     * Static and daemon, so one background thread serves every integration and does not keep the
     * JVM alive.
     */
    private static final Timer heartbeatTimer = new Timer("AnnaliseHeartbeat", true);
    private static final PrefixLogger logger = PrefixLogger.createWithName("AnnaliseHeartBeat");

    final AnnaliseIntegration integration;
    private TimerTask heartbeatTask;

    public HeartbeatScheduler(final AnnaliseIntegration integration, final Observable<SessionIdState> stateOb) {
        this.integration = integration;
        // The subscription is never stored or unsubscribed; it ends when the integration completes
        // its subject in close.
        stateOb.subscribe(this::onStateChanged);
    }

    /**
     * Start the periodic heartbeat thread.
     */
    void start() {
        // A non-null task means a heartbeat is already scheduled, so a renewal arriving while
        // running does not add a second one.
        if (!isNull(heartbeatTask)) {
            return;
        }

        final long interval = integration.getHeartbeatInterval();

        logger.printTrace("Scheduling the periodic heartbeat at each interval of " + interval / 1000
                + " seconds");
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                sendHeartbeat(integration);
            }
        };
        // The first heartbeat runs after one full interval, not immediately; with a 30000 ms
        // setting that is 30 s and then every 30 s.
        heartbeatTimer.schedule(heartbeatTask, interval, interval);
    }

    /**
     * Stop the periodic heartbeat task.
     */
    void stop() {
        if (isNull(heartbeatTask)) {
            return;
        }
        logger.printTrace("Stopping the heartbeat");
        heartbeatTask.cancel();
        // purge drops cancelled tasks from the shared timer's queue, and clearing the field then
        // lets start schedule again.
        heartbeatTimer.purge();

        heartbeatTask = null;
    }


    // ////////////////////////////////////////////////////////////////////////
    // Subscriptions
    // ////////////////////////////////////////////////////////////////////////

    private void onStateChanged(SessionIdState stateChange) {
        // An invalidation pauses heartbeats, and any other state, RENEWED included, resumes them.
        if (stateChange.willInvalidate) {
            stop();
        } else {
            start();
        }
    }

    private void sendHeartbeat(final AnnaliseIntegration integration) {
        try {
            logger.printTrace("Sending HEARTBEAT message");
            // Sends synchronously on the timer thread, including retries and their sleeps, so a
            // slow server delays the other tasks on the shared timer.
            AnnaliseMessageSender.sendMessage(EventMessageUtils.createHeartbeatMessage(integration.getSession().getUsername())
                                              .toJsonFormat().get(),
                                              EventType.HEARTBEAT.name(), integration);
        } catch (Exception e) {
            // Catching everything keeps a failing send from terminating the shared timer thread,
            // which would stop heartbeats for every integration.
            logger.printException("Error while trying to send the heartbeat  ", e);
        }
    }
}
