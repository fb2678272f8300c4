/*
 * Gives each session a Metrics state that MetricEvent.record looks up; each recorded event goes to
 * the session analytics at once and, when the session has a server, is queued for an HTTP GET on a
 * single background thread. Send failures and non-200 answers are only logged, never retried.
 */
package com.syrobex.viewer.metrics;

import HttpUtilities.HttpClient;
import HttpUtilities.UriBuilder;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the session's metric events to the server, one request each, in the order recorded and
 * off the caller's thread, and hands them to the session's analytics:
 * GET {base}/XmlDataServlet/XmlDataServlet.Execute?action=recordMetric&amp;username=&amp;SID=&amp;clientId=&amp;name=
 * followed by the event's properties.
 */
public class MetricsFeature extends BaseFeature {

    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    static final String ACTION = "recordMetric";

    @Override
    public String getName() {
        return "Metrics";
    }

    @Override
    public boolean isHiddenFromUI() {
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new Metrics(session);
    }

    /**
     * The metric sender of one session.
     */
    public static final class Metrics extends FeatureSessionState {

        /**
         * One thread means requests go out one at a time in the order recorded; being a daemon it
         * does not keep the program alive, so events still queued at exit may be lost.
         */
        private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "Metrics sender");
            thread.setDaemon(true);
            return thread;
        });

        Metrics(ViewerSession session) {
            super(session);
        }

        void record(final MetricEvent event) {
            // Analytics get every event, even when no server is known.
            getSession().getAnalytics().recordEvent(event.getName(), event.getProperties());
            // Session values are read here on the caller's thread, so a queued request carries
            // them as they were at recording time.
            final ViewerSession session = getSession();
            final URL baseUrl = session.getBaseUrl();
            final String username = session.getUsername();
            final String sessionId = session.getSessionId();
            if (baseUrl == null) {
                DebugUtilities.printTrace("Metric (no server): " + event);
                return;
            }
            sender.execute(() -> send(baseUrl, username, sessionId, event));
        }

        private static void send(URL baseUrl, String username, String sessionId, MetricEvent event) {
            // Fixed parameters come first, then the event's properties in insertion order, as
            // MetricEvent keeps them in a LinkedHashMap copy.
            UriBuilder uri = new UriBuilder(baseUrl, SERVLET_PATH).addParameter("action", ACTION)
                    .addParameter("username", username).addParameter("SID", sessionId)
                    .addParameter("clientId", ViewerSession.clientId).addParameter("name", event.getName());
            for (Map.Entry<String, String> property : event.getProperties().entrySet()) {
                uri.addParameter(property.getKey(), property.getValue());
            }
            try {
                HttpClient.HttpResponse response = HttpClient.sendGetRequest(uri.getUrl(), Optional.<Integer>absent());
                if (response.getCode() != 200) {
                    DebugUtilities.printTrace("Metric " + event.getName() + " refused by the server: "
                            + response.getCode());
                }
            } catch (IOException e) {
                DebugUtilities.printTrace("Metric " + event.getName() + " not sent: " + e.getMessage());
            }
        }

        /** Sends what is queued, then stops. */
        @Override
        public void close() {
            // shutdown lets queued sends finish but does not wait for them; a record after close
            // is rejected by the executor with RejectedExecutionException.
            sender.shutdown();
            super.close();
        }
    }
}
