/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.auth0.jwt.algorithms.Algorithm;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService2;
import com.syrobex.ivservice.protocol.jwt.JwtService1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in image-archive web server for running and testing the viewer on one machine. Started as
 * {@code java standin.archive.ArchiveServer <port> <data folder> [bind address]} (bind address
 * 127.0.0.1 by default); it serves the XML data servlet at
 * {@code /XmlDataServlet/XmlDataServlet.Execute} and the Hessian login and token services at
 * {@code /ivservice/UserAuthenticationService} and {@code /ivservice/JwtService}, and study access
 * grants at {@code /InteleBrowser/InteleBrowser.AccessRestrictions}, answering from the data folder
 * (see {@link ArchiveData}). It never grants a licence.
 */
public class ArchiveServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ArchiveData data;
    private final Algorithm signing;

    public ArchiveServer(InetSocketAddress address, Path dataFolder) throws IOException {
        data = new ArchiveData(dataFolder);
        DicomArchive archive = new DicomArchive(dataFolder);
        archive.load();
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        signing = Algorithm.HMAC256(key);
        server = HttpServer.create(address, 0);
        server.createContext("/XmlDataServlet/XmlDataServlet.Execute", new XmlDataServlet(data, archive));
        server.createContext("/ivservice/", this::service);
        server.createContext("/enhancedviewer/api/features", exchange -> features(exchange, dataFolder));
        server.createContext("/InteleBrowser/InteleBrowser.AccessRestrictions", exchange -> accessRestrictions(exchange, archive));
        server.setExecutor(executor);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The port listened on (useful when started on port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void service(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/ivservice/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Object service;
            Class<?> api;
            if (name.equals("UserAuthenticationService")) {
                api = UserAuthenticationService2.class;
                service = new LoginService(data);
            } else if (name.equals("JwtService")) {
                api = JwtService1.class;
                String issuer = "http://" + exchange.getLocalAddress().getHostString() + ":" + getPort();
                service = new TokenService(data, signing, issuer, query.get("SID"), query.get("clientId"));
            } else {
                send(exchange, 404, "text/plain", ("No service " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                // a service that is offered answers anything but 404 to a look-up
                exchange.getResponseHeaders().set("Allow", "POST");
                send(exchange, 405, "text/plain", ("Hessian service " + name + " takes POST calls")
                        .getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            new HessianEndpoint(api).invoke(service, exchange.getRequestBody(), reply);
            send(exchange, 200, "x-application/hessian", reply.toByteArray());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * The enhanced viewer's features for a session of this server: {@code foviaAvailable} is read
     * from {@code enhanced-viewer.properties} in the data folder; without that file the server has
     * no enhanced viewer (404), and an unknown session gets 403.
     */
    private void features(HttpExchange exchange, Path dataFolder) throws IOException {
        try {
            Path file = dataFolder.resolve("enhanced-viewer.properties");
            if (!java.nio.file.Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            if (data.session(query(exchange.getRequestURI().getRawQuery()).get("sessionId"), null) == null) {
                send(exchange, 403, "text/plain", new byte[0]);
                return;
            }
            java.util.Properties properties = new java.util.Properties();
            try (java.io.Reader in = java.nio.file.Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(in);
            }
            boolean fovia = Boolean.parseBoolean(properties.getProperty("foviaAvailable", "false"));
            send(exchange, 200, "application/json", ("{\"foviaAvailable\":" + fovia + "}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * Access restrictions: a form POST with {@code Action=PROCESS_GRANT_STUDY_ACCESS} grants the users of
     * {@code USER_LIST} access to the {@code studies} (study UIDs) for the session ({@code SID}) of
     * {@code UserName}, who needs the GRANT_STUDY_ACCESS privilege; each grant is recorded in
     * {@code records/grants.log}. An unknown session gets 403, an unknown study 404.
     */
    private void accessRestrictions(HttpExchange exchange, DicomArchive archive) throws IOException {
        try {
            Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            ArchiveData.Session session = data.session(form.get("SID"), form.get("UserName"));
            String studies = form.getOrDefault("studies", "");
            String granted = form.getOrDefault("USER_LIST", "");
            if (!"POST".equals(exchange.getRequestMethod()) || !"PROCESS_GRANT_STUDY_ACCESS".equals(form.get("Action"))) {
                send(exchange, 400, "text/plain", ("No such action " + form.get("Action")).getBytes(StandardCharsets.UTF_8));
            } else if (session == null || !data.user(session.username).list("privileges").contains("GRANT_STUDY_ACCESS")) {
                send(exchange, 403, "text/plain", "No such session for a user who grants access".getBytes(StandardCharsets.UTF_8));
            } else if (studies.isEmpty() || granted.trim().isEmpty()) {
                send(exchange, 400, "text/plain", "No studies or users to grant".getBytes(StandardCharsets.UTF_8));
            } else {
                for (String study : studies.split(",")) {
                    if (!archive.hasStudy(study)) {
                        send(exchange, 404, "text/plain", ("No such study " + study).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                data.record("grants", ArchiveData.fields("username", session.username, "granted", granted,
                        "studies", studies));
                send(exchange, 200, "text/plain", ("Granted " + granted + " access to " + studies)
                        .getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: ArchiveServer <port> <data folder> [bind address]");
            System.exit(2);
        }
        InetAddress bind = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
        ArchiveServer server = new ArchiveServer(new InetSocketAddress(bind, Integer.parseInt(args[0])),
                Paths.get(args[1]));
        server.start();
        System.out.println("Stand-in archive server on http://" + bind.getHostAddress() + ":" + server.getPort()
                + "/ with data from " + Paths.get(args[1]).toAbsolutePath());
    }
}
