/*
 * Answers JSON-RPC 2.0 requests on a loopback HTTP server: handle passes each request's method and
 * params to the command runner and writes back its outcome or a JSON-RPC error. startServer binds
 * the port, registers handle and publishes a ready event, and stopServer stops it; both are
 * synchronized over the one server field. The static capabilities and the ListenerConfiguration
 * methods report the served commands, the version range and whether a display is present.
 */
package com.syrobex.viewer.integration.bidirectional;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.jsonrpcserver.lib.server.JsonRpcServerReadyEvent;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.NegotiatedProtocolVersion;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

/**
 * The viewer's JSON-RPC 2.0 server for the partner program, on the loopback interface: requests
 * POSTed to {@code /service} are run as commands and answered with their outcome.
 */
public class JsonRpcServer implements ListenerConfiguration {
    private final JsonRpcCommandRunner commands;
    private final EventBus bus;
    /**
     * Taken from the runner so that requests are parsed and outcomes written with the same Jackson
     * configuration.
     */
    private final ObjectMapper mapper;
    private final PrefixLogger logger = PrefixLogger.createWithName("JsonRpcServer");
    /**
     * Null while not serving; set by startServer and cleared by stopServer or by a failed bind.
     */
    private HttpServer server;

    public JsonRpcServer(JsonRpcCommandRunner commands, EventBus bus) {
        this.commands = commands;
        this.bus = bus;
        this.mapper = commands.getMapper();
    }

    /** What the viewer offers the partner: the commands it serves and its protocol versions. */
    public static Map<String, Object> getCapabilities() {
        // Insertion order fixes the JSON field order: commands, then the minimum and maximum
        // version.
        Map<String, Object> capabilities = new LinkedHashMap<>();
        capabilities.put("commands", Arrays.asList(CommandFactory.LOAD_EXAM, CommandFactory.USER_ACTIVITY));
        capabilities.put("minProtocolVersion", NegotiatedProtocolVersion.MIN_VERSION);
        capabilities.put("maxProtocolVersion", NegotiatedProtocolVersion.MAX_VERSION);
        return capabilities;
    }

    /** The preferences told to the partner when the viewer is ready: its capabilities. */
    public static Map<String, Object> getPreferences() {
        return getCapabilities();
    }

    /**
     * Starts serving on the port (0 for any free one).
     *
     * @return the port listened on; empty when it could not be bound
     */
    public synchronized Optional<Integer> startServer(String service, int port) {
        try {
            // Bound to loopback only; a backlog of 0 means the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/" + service, this::handle);
            // Daemon threads keep the server from holding the JVM open, and a cached pool creates
            // threads as requests arrive.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "JsonRpcServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            // Read back from the socket, since a requested port of 0 is replaced by a free one.
            int actualPort = server.getAddress().getPort();
            logger.printTrace("Serving /" + service + " on port " + actualPort);
            bus.publish(new JsonRpcServerReadyEvent());
            return Optional.of(actualPort);
        } catch (IOException e) {
            logger.printException("Cannot bind the integration port " + port, e);
            server = null;
            return Optional.empty();
        }
    }

    public synchronized void stopServer() {
        if (server != null) {
            // A delay of 0 stops at once without waiting for exchanges in progress, and nulling
            // the field makes a second call a no-op.
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        ObjectNode response = mapper.createObjectNode();
        // Set before anything can fail, so every reply, errors included, carries the version.
        response.put("jsonrpc", "2.0");
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            JsonNode request;
            try (InputStream in = exchange.getRequestBody()) {
                request = mapper.readTree(in);
            }
            response.put("id", request.get("id"));
            // A missing method yields null and missing params a missing node, and both are passed
            // to the runner as they are.
            String method = request.path("method").getTextValue();
            try {
                Outcome outcome = commands.execute(method, request.path("params"));
                response.put("result", mapper.valueToTree(outcome));
            } catch (IllegalArgumentException e) {
                response.put("error", error(-32601, "Method not found: " + method));
            } catch (IOException e) {
                response.put("error", error(-32602, "Invalid params: " + e.getMessage()));
            }
        } catch (IOException e) {
            response.put("error", error(-32700, "Parse error"));
        }
        // JSON-RPC errors still go out with HTTP 200; the exact body length is sent as the content
        // length, and closing the stream ends the exchange.
        byte[] body = mapper.writeValueAsBytes(response);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private ObjectNode error(int code, String message) {
        ObjectNode error = mapper.createObjectNode();
        error.put("code", code);
        error.put("message", message);
        return error;
    }

    @Override
    public Optional<Integer> getVersion() {
        return Optional.of(NegotiatedProtocolVersion.MAX_VERSION);
    }

    @Override
    public boolean isInteractive() {
        return !GraphicsEnvironment.isHeadless();
    }
}
