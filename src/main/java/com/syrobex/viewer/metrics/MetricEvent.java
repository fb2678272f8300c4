package com.syrobex.viewer.metrics;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.OrderId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A measurement of how the viewer performs (a timing, a failure), recorded for the session of a
 * window. Sessions with the metrics feature send it to the server; the others only log it.
 */
public final class MetricEvent {

    private final String name;
    private final Map<String, String> properties;

    MetricEvent(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /** How long matching a hanging protocol to the frame's study took. */
    public static void recordProtocolMatchTime(ViewingFrame frame, long millis) {
        record(frame, "ProtocolMatchTime", Collections.singletonMap("millis", String.valueOf(millis)));
    }

    /** How long matching the prior studies to the protocol took. */
    public static void recordPriorMatchTime(ViewingFrame frame, long millis) {
        record(frame, "PriorMatchTime", Collections.singletonMap("millis", String.valueOf(millis)));
    }

    /** Saving a presentation state for the order failed, for the given reason. */
    public static void logPresentationSaveError(ViewingFrame frame, OrderId orderId, Enum<?> type) {
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("errorType", type.name());
        properties.put("accessionNumber", String.valueOf(orderId.getAccessionNumber()));
        properties.put("studyInstanceUid", String.valueOf(orderId.getStudyInstanceUid()));
        record(frame, "PresentationSaveError", properties);
    }

    private static void record(ViewingFrame frame, String name, Map<String, String> properties) {
        MetricEvent event = new MetricEvent(name, properties);
        ViewerSession session = frame != null ? frame.getSession() : null;
        MetricsFeature.Metrics metrics = session != null ? session.getFeatureSessionState(MetricsFeature.Metrics.class)
                : null;
        if (metrics != null) {
            metrics.record(event);
        } else {
            DebugUtilities.printTrace("Metric (not sent): " + event);
        }
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
