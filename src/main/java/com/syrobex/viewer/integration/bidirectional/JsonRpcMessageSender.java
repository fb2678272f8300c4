/*
 * Turns each IntegrationMessageSender call into a JSON-RPC request with named params, posts it on
 * the given executor and waits a bounded time for the answer. call does the submit and wait and
 * maps each failure to MessageSendException; post builds the envelope, does the HTTP exchange and
 * returns the answer's result member; toOutcome reads that into an Outcome. Ids come from one
 * shared counter, and after close no new request is sent.
 */
package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Exam;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;
import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;
import com.syrobex.viewer.integration.bidirectional.datamodel.SuccessResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.VersionResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Sends the viewer's messages to the partner program as JSON-RPC 2.0 requests, POSTed to
 * {@code http://host:port/service}; each message is a request named after the method, with its
 * arguments as named parameters.
 */
public class JsonRpcMessageSender implements IntegrationMessageSender {
    /**
     * Bounds both the wait in call and each connection's connect and read timeouts; call gives up
     * after 30 seconds even if those have not fired.
     */
    private static final int TIMEOUT_MILLIS = 30_000;

    private final URL url;
    private final ObjectMapper mapper;
    private final ExecutorService executor;
    /**
     * getAndIncrement gives concurrent posts distinct ids: 1, 2, 3 and on.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    private final PrefixLogger logger = PrefixLogger.createWithName("JsonRpcMessageSender");
    /**
     * volatile so a close on one thread is seen by call on another.
     */
    private volatile boolean closed;

    public JsonRpcMessageSender(String host, String service, int port, ObjectMapper mapper, ExecutorService executor) {
        try {
            this.url = new URL("http", host, port, "/" + service);
        } catch (IOException e) {
            throw new IllegalArgumentException("Bad partner address " + host + ":" + port, e);
        }
        this.mapper = mapper;
        this.executor = executor;
    }

    @Override
    public Outcome examLoaded(SessionInfo sessionInfo, Exam exam) throws MessageSendException {
        return toOutcome(call("examLoaded", params("sessionInfo", sessionInfo, "exam", exam)));
    }

    @Override
    public Outcome examClosed(SessionInfo sessionInfo, Exam exam) throws MessageSendException {
        return toOutcome(call("examClosed", params("sessionInfo", sessionInfo, "exam", exam)));
    }

    @Override
    public Outcome contextSwitched(SessionInfo sessionInfo, Exam exam) throws MessageSendException {
        return toOutcome(call("contextSwitched", params("sessionInfo", sessionInfo, "exam", exam)));
    }

    @Override
    public void viewerExit() throws MessageSendException {
        call("viewerExit", params());
    }

    @Override
    public void melvaVoSessionReady(SessionInfo sessionInfo) throws MessageSendException {
        call("sessionReady", params("sessionInfo", sessionInfo));
    }

    @Override
    public Outcome melvaVoReady(SessionInfo configuration, int maxProtocolVersion, Map<String, Object> preferences)
            throws MessageSendException {
        // params keeps insertion order, so these go out as sessionInfo, maxProtocolVersion,
        // preferences.
        return toOutcome(call("viewerReady", params("sessionInfo", configuration,
                "maxProtocolVersion", maxProtocolVersion, "preferences", preferences)));
    }

    @Override
    public void initialisationFailed(ErrorResult error) throws MessageSendException {
        call("initialisationFailed", params("error", error));
    }

    @Override
    public void initializationStarted() throws MessageSendException {
        call("initializationStarted", params());
    }

    @Override
    public void sessionLogout(SessionInfo sessionInfo) throws MessageSendException {
        call("sessionLogout", params("sessionInfo", sessionInfo));
    }

    @Override
    public void serverStarted(int serverPort, Map<String, Object> capabilities) throws MessageSendException {
        call("serverStarted", params("port", serverPort, "capabilities", capabilities));
    }

    @Override
    public void close() {
        closed = true;
    }

    /**
     * Reads name, value pairs: params("a", 1, "b", 2) gives {a=1, b=2}; a trailing unpaired name
     * is dropped by the i + 1 bound, and a non-String name throws.
     */
    private static Map<String, Object> params(Object... namesAndValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Sends the request on the executor and waits for its result. */
    private JsonNode call(String method, Map<String, Object> params) throws MessageSendException {
        // Checked before submitting, so a closed sender fails at once.
        if (closed) {
            throw new MessageSendException("The link to the partner is closed");
        }
        Future<JsonNode> future = executor.submit(() -> post(method, params));
        try {
            return future.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // Keeps post's own exception, such as the IOException for a bad status, as the cause.
            throw new MessageSendException("Sending " + method + " failed", e.getCause());
        } catch (TimeoutException e) {
            // Asks to interrupt the posting thread if still running; its result is dropped either
            // way.
            future.cancel(true);
            throw new MessageSendException("No answer to " + method, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new MessageSendException("Interrupted while sending " + method, e);
        }
    }

    private JsonNode post(String method, Map<String, Object> params) throws IOException {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("jsonrpc", "2.0");
        request.put("id", nextId.getAndIncrement());
        request.put("method", method);
        request.put("params", params);
        byte[] body = mapper.writeValueAsBytes(request);
        logger.printTrace("Sending " + method + " to " + url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "application/json");
            // Sends a Content-Length of body.length without buffering, so exactly these bytes must
            // be written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any status but 200, including other 2xx codes, counts as a failed send.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + method);
            }
            JsonNode response;
            try (InputStream in = connection.getInputStream()) {
                response = mapper.readTree(in);
            }
            // A JSON-RPC error member fails the send even when the HTTP status was 200.
            if (response != null && response.has("error")) {
                throw new IOException("Error answer to " + method + ": " + response.get("error"));
            }
            // A missing result member also gives null, which toOutcome rejects and the void
            // methods ignore.
            return response == null ? null : response.get("result");
        } finally {
            connection.disconnect();
        }
    }

    /** Reads an outcome answer; its result is read by the fields it carries. */
    private Outcome toOutcome(JsonNode result) throws MessageSendException {
        // isNull covers an explicit JSON null result, which get returns as a node, not Java null.
        if (result == null || result.isNull()) {
            throw new MessageSendException("The partner answered no outcome");
        }
        try {
            Outcome outcome = new Outcome();
            // status must name an Outcome.Status constant exactly; a missing or unknown name
            // throws and is reported as unreadable.
            outcome.mStatus = Outcome.Status.valueOf(result.path("status").getTextValue());
            JsonNode value = result.get("result");
            // The result type follows the first marker field found, in this order:
            // {negotiatedVersion: 2, errorCode: 1} becomes a VersionResult; with no marker,
            // mResult stays as constructed.
            if (value != null && value.has("negotiatedVersion")) {
                outcome.mResult = mapper.readValue(value, VersionResult.class);
            } else if (value != null && value.has("errorCode")) {
                outcome.mResult = mapper.readValue(value, ErrorResult.class);
            } else if (value != null && value.has("successCode")) {
                outcome.mResult = mapper.readValue(value, SuccessResult.class);
            }
            return outcome;
        } catch (IOException | RuntimeException e) {
            throw new MessageSendException("Unreadable outcome " + result, e);
        }
    }
}
