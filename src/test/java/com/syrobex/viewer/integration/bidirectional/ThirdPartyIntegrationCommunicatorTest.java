/*
 * Runs a complete two-way exchange between a newly launched viewer process and an in-process HTTP
 * server. That server answers every JSON-RPC call posted to its control path. Its handler files
 * each call's params under the method name in a shared concurrent map. The test thread polls that
 * map to learn the viewer's port, its ready sessions and each loaded exam. Requests to the viewer
 * go through loadExam, which posts LOAD_EXAM and then waits on the same map for the matching
 * examLoaded call. The child's console output is copied into a synchronized list, so a failure can
 * show its last lines.
 */
package com.syrobex.viewer.integration.bidirectional;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import Viewer.Gui.Mainframe.CViewer;

import com.sun.net.httpserver.HttpServer;
import com.syrobex.viewer.dicomsearch.ArchiveSessionFixture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two-way integration from the program's start: CViewer.main, given the integration ports, starts
 * the communicator (ASIP); the test plays the partner program on a loopback port. The partner
 * hears where the viewer's JSON-RPC server listens and that the viewer is ready, then asks it to
 * load an exam of the archive stand-in, gets EXAM_LOADED and hears the exam loaded (examLoaded),
 * and EXAM_ALREADY_LOADED when it asks again; a second start of the program for another user gives
 * the viewer a further session (sessionReady), in which the partner loads an exam as well.
 */
@Timeout(180)
class ThirdPartyIntegrationCommunicatorTest {
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Holds only the latest params per method name, because a later call of the same method
     * replaces the earlier entry. Checks on examLoaded therefore see the most recent exam only. It
     * is written from the HTTP server's threads and read from the test thread.
     */
    private final Map<String, JsonNode> received = new ConcurrentHashMap<>();

    @TempDir
    Path data;
    @TempDir
    Path home;

    @Test
    void partnerLoadsExamThroughTheViewersServer() throws Exception {
        // Skips rather than fails when no X display is set, since the launched viewer opens
        // windows.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        // Port 0 lets the system pick a free loopback port. The chosen port is read back from
        // partner.getAddress() and handed to the viewer as -integrationlocalport, which is where
        // it calls the partner.
        HttpServer partner = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        partner.createContext("/MelvaVoControl", exchange -> {
            JsonNode request;
            try (InputStream in = exchange.getRequestBody()) {
                request = mapper.readTree(in);
            }
            String method = request.path("method").getTextValue();
            received.put(method, request.path("params"));
            ObjectNode answer = mapper.createObjectNode();
            answer.put("jsonrpc", "2.0");
            // Echoes the request id so the viewer can match this reply to its call.
            answer.put("id", request.get("id"));
            ObjectNode outcome = answer.putObject("result");
            outcome.put("status", "SUCCESS");
            // Only viewerReady gets a nested result. It negotiates exactly the highest protocol
            // version the viewer offered, so the partner accepts whatever maximum the viewer
            // proposes.
            if ("viewerReady".equals(method)) {
                outcome.putObject("result").put("negotiatedVersion", request.path("params").path("maxProtocolVersion").getIntValue());
            }
            byte[] body = mapper.writeValueAsBytes(answer);
            // The declared length is the exact byte count of the JSON body, so the viewer reads a
            // fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        partner.start();
        int viewerPort;
        // Binds port 0 to learn a free port and closes it at once, leaving it for the viewer to
        // bind as its own JSON-RPC server port.
        try (ServerSocket free = new ServerSocket(0)) {
            viewerPort = free.getLocalPort();
        }
        // Declared outside the try so the finally block can kill the process even when an
        // assertion fails.
        Process viewer = null;
        List<String> log = new ArrayList<>();
        // The archive serves only for the span of this try. The viewer is pointed at it through
        // -server and the archive's base URL.
        try (ArchiveSessionFixture archive = new ArchiveSessionFixture(data)) {
            archive.start();
            // Starts CViewer in a fresh JVM with the current class path and a temporary user.home,
            // so anything it writes lands in the temp directory. -integrationport names the port
            // the viewer must serve on.
            List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Duser.home=" + home, "-Duser.name=partner-test", "-cp", System.getProperty("java.class.path"), CViewer.class.getName(),
                    "-server", archive.getBaseUrl().toString(), "-user", "ann", "-password", "secret",
                    "-integrationport", String.valueOf(viewerPort),
                    "-integrationlocalport", String.valueOf(partner.getAddress().getPort()),
                    "-integrationpartner", "Test partner", "-integrationviewer", "Viewer"));
            // stderr is merged into stdout so one reader thread drains both, and the child cannot
            // stall on a full output pipe.
            viewer = new ProcessBuilder(command).redirectErrorStream(true).start();
            // A separate final variable is needed for the lambda, because viewer is assigned twice
            // and is not effectively final.
            Process running = viewer;
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(running.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        // Locks the same list that logText reads, so a snapshot never sees a
                        // half-done add.
                        synchronized (log) {
                            log.add(line);
                        }
                    }
                } catch (IOException e) {
                    // The process was stopped.
                }
            });
            // A daemon thread, so a reader still blocked on the pipe never keeps the test JVM
            // alive.
            reader.setDaemon(true);
            reader.start();

            // Polls every 200 ms for up to 120 s and stops early if the process exits. A crashed
            // viewer then fails quickly, with its log in the message.
            long deadline = System.currentTimeMillis() + 120_000;
            while (!received.containsKey("viewerReady") && viewer.isAlive() && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(received.containsKey("viewerReady"), received.keySet() + "\n" + logText(log));
            // The port the viewer reports in serverStarted must equal the one passed as
            // -integrationport.
            assertEquals(viewerPort, received.get("serverStarted").path("port").getIntValue());

            // The sessionInfo from viewerReady names ann's session, the one the exam is loaded
            // into.
            loadExam(viewerPort, received.get("viewerReady").path("sessionInfo"), "P1001", "A1001", "EXAM_LOADED", log);
            // The exam already open comes to the front at once.
            loadExam(viewerPort, received.get("viewerReady").path("sessionInfo"), "P1001", "A1001", "EXAM_ALREADY_LOADED", log);

            // A second start of the program hands its user to the running viewer, whose further
            // session the partner hears is ready.
            List<String> second = new ArrayList<>(command.subList(0, command.indexOf("-user")));
            // The prefix kept before -user holds the java binary, the JVM options, the class,
            // -server and the integration options. Only the credentials change, so the second
            // start reaches the same running viewer.
            second.addAll(Arrays.asList("-user", "bob", "-password", "secret2"));
            new ProcessBuilder(second).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
                    .waitFor(60, TimeUnit.SECONDS);
            // Waits up to 60 s for the running viewer to announce the extra session. There is no
            // isAlive check here, as the first viewer must keep running.
            deadline = System.currentTimeMillis() + 60_000;
            while (!received.containsKey("sessionReady") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(received.containsKey("sessionReady"), received.keySet() + "\n" + logText(log));
            assertEquals("bob", received.get("sessionReady").path("sessionInfo").path("username").getTextValue(),
                    received + "\n" + logText(log));
            // The further session opens the partner's exams too, from its own data source.
            loadExam(viewerPort, received.get("sessionReady").path("sessionInfo"), "P4004", "A4004", "EXAM_LOADED", log);
            // The map keeps only the newest examLoaded, so this checks that the event for A4004
            // came from bob's session.
            assertEquals("bob", received.get("examLoaded").path("sessionInfo").path("username").getTextValue(), received.toString());
        } finally {
            if (viewer != null) {
                // Kills the child forcibly and allows it at most 30 s to exit.
                viewer.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            }
            // A delay of 0 stops the partner without waiting for exchanges still in progress.
            partner.stop(0);
        }
    }

    /** Asks the viewer to load the exam in the session; it answers the success code and the partner has heard examLoaded. */
    private void loadExam(int viewerPort, JsonNode sessionInfo, String patientId, String accession, String successCode,
            List<String> log) throws Exception {
        ObjectNode request = mapper.createObjectNode();
        request.put("jsonrpc", "2.0");
        // A fixed id is enough because each call waits for its own reply before the next one
        // starts.
        request.put("id", 7);
        request.put("method", CommandFactory.LOAD_EXAM);
        ObjectNode params = request.putObject("params");
        // Passes the viewer's own sessionInfo node back unchanged, which selects the session that
        // loads the exam.
        params.put("sessionInfo", sessionInfo);
        ObjectNode exam = params.putObject("exam");
        exam.put("patientId", patientId);
        exam.putArray("accessionNumbers").add(accession);
        JsonNode answer = post(new URL("http://127.0.0.1:" + viewerPort + "/MelvaVoControl"), request);
        // The outer status reports the call as a whole. The inner successCode tells a fresh load
        // (EXAM_LOADED) from an exam already open (EXAM_ALREADY_LOADED).
        assertEquals("SUCCESS", answer.path("result").path("status").getTextValue(), answer + "\n" + logText(log));
        assertEquals(successCode, answer.path("result").path("result").path("successCode").getTextValue(), answer.toString());
        // examLoaded reaches the partner as a separate call and may arrive after this response,
        // hence the wait.
        awaitEvent("examLoaded", accession, log);
    }

    /** Waits until the partner received the event for the exam of the accession number. */
    private void awaitEvent(String method, String accession, List<String> log) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        // Ends once the latest event's exam.accessionNumbers text contains the accession, or after
        // 30 s. On the second A1001 load, the earlier examLoaded already matches, so the loop
        // returns at once.
        while (!(received.containsKey(method) && received.get(method).path("exam").path("accessionNumbers").toString().contains(accession))
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        assertTrue(received.containsKey(method) && received.get(method).toString().contains(accession),
                method + " of " + accession + ": " + received + "\n" + logText(log));
    }

    private JsonNode post(URL url, JsonNode request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The 90 s read timeout leaves room for a slow exam load. An HTTP error status makes
        // getInputStream throw, so an error reply fails the test instead of being parsed.
        connection.setReadTimeout(90_000);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(mapper.writeValueAsBytes(request));
        }
        try (InputStream in = connection.getInputStream()) {
            return mapper.readTree(in);
        }
    }

    private static String logText(List<String> log) {
        synchronized (log) {
            // Keeps at most the last 80 lines. For example, with 200 lines logged it joins indices
            // 120 to 199, and with fewer than 80 it joins all of them.
            return String.join("\n", log.subList(Math.max(0, log.size() - 80), log.size()));
        }
    }
}
