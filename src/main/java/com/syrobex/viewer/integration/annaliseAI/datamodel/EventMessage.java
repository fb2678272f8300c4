package com.syrobex.viewer.integration.annaliseAI.datamodel;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A viewer event message for the Annalise AI application, sent as JSON: its type, the user, the
 * time, and the order, studies and viewport series it is about.
 */
public class EventMessage {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);

    @JsonProperty("eventType")
    private final EventType type;

    @JsonProperty("username")
    private final String username;

    @JsonProperty("timestamp")
    private final long timestamp;

    @JsonProperty("order")
    private final OrderInfo order;

    @JsonProperty("studyInstanceUids")
    private final List<String> studyInstanceUids;

    @JsonProperty("viewportSeries")
    private final List<ViewportSeriesInfo> viewportSeries;

    public EventMessage(EventType type, String username, OrderInfo order, List<String> studyInstanceUids,
            List<ViewportSeriesInfo> viewportSeries) {
        this.type = type;
        this.username = username;
        this.timestamp = System.currentTimeMillis();
        this.order = order;
        this.studyInstanceUids = studyInstanceUids;
        this.viewportSeries = viewportSeries;
    }

    /** The name of the message's type. */
    public String getType() {
        return type.name();
    }

    public String getUsername() {
        return username;
    }

    public OrderInfo getOrder() {
        return order;
    }

    /** The message as compact JSON; empty when it cannot be written. */
    public Optional<String> toJsonFormat() {
        return write(MAPPER);
    }

    /** The message as indented JSON, for the logs; empty when it cannot be written. */
    public Optional<String> toPrettyJsonFormat() {
        ObjectMapper pretty = new ObjectMapper().setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        pretty.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
        return write(pretty);
    }

    private Optional<String> write(ObjectMapper mapper) {
        try {
            return Optional.of(mapper.writeValueAsString(this));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        return "EventMessage[" + type + ", " + order + "]";
    }
}
