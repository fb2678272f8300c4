package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.LaunchRun;
import standin.worklist.ViewerRun;

/**
 * With the Annalise.ai integration the session starts the configured local program, and the
 * launch of a viewing window posts an EXAM_SYNC event for the order shown to the configured HTTPS
 * event address (here a loopback HTTPS server of the test), with the client id and secret; closing
 * the window posts EXAM_CLOSE for the order.
 */
class AnnaliseAILauncherTest {

    @TempDir
    Path folder;

    @Test
    void sessionStartsTheProgramAndLaunchPostsTheExamSync() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Path keystore = folder.resolve("annalise.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "annalise", "-keyalg", "RSA", "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", "changeit", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2")
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        assertTrue(keytool.waitFor(60, TimeUnit.SECONDS) && keytool.exitValue() == 0);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore.toFile())) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        List<String> received = new CopyOnWriteArrayList<>();
        server.createContext("/events", exchange -> {
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-ANNALISE-AI-CLIENT-SECRET") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        // The shipped settings (the client secret encrypted with the README's site passphrase),
        // pointed at this test's server. The program is started through Windows Explorer
        // ("explorer.exe " and its path): the recording program stands in its place on the PATH.
        List<String> settings = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of("stubs/archive-data/control-file.txt"))) {
            if (line.startsWith("AnnaliseAI-")) {
                settings.add(line.startsWith("AnnaliseAI-Port=") ? "AnnaliseAI-Port=" + server.getAddress().getPort() : line);
            }
        }
        Path bin = Files.createDirectories(folder.resolve("bin"));
        Files.createSymbolicLink(bin.resolve("explorer.exe "), Path.of(LaunchRun.recorder()));
        ViewerRun.ENVIRONMENT.put("PATH", bin + ":" + System.getenv("PATH"));
        try (ViewerRun run = LaunchRun.launch(folder, "AnnaliseAI", "ANNALISE_AI", "LAUNCH-EXTERNAL-VIEWER-AnnaliseAI",
                List.of("-Dsyrobex.settings.key=site", "-Djavax.net.ssl.trustStore=" + keystore,
                        "-Djavax.net.ssl.trustStorePassword=changeit", "-Djavax.net.ssl.trustStoreType=PKCS12"),
                List.of("window:A1001"), settings.toArray(new String[0]))) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: stubs/launch/record.sh"), recorded + "\n" + run.output());
            long deadline = System.currentTimeMillis() + 20_000;
            while (received.stream().noneMatch(body -> body.contains("EXAM_SYNC")) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            String sync = received.stream().filter(body -> body.contains("EXAM_SYNC")).findFirst().orElse(null);
            assertTrue(sync != null && sync.contains(" standin-secret ") && sync.contains("A1001") && sync.contains("P1001"), received + "\n" + run.output());
            assertEquals("application/json", sync.substring(0, sync.indexOf(' ')).split(";")[0], sync);
            // Closing the window closes the exam.
            while (received.stream().noneMatch(body -> body.contains("EXAM_CLOSE")) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(received.stream().anyMatch(body -> body.contains("EXAM_CLOSE") && body.contains("A1001") && body.contains("P1001")),
                    received + "\n" + run.output());
        } finally {
            ViewerRun.ENVIRONMENT.remove("PATH");
            server.stop(0);
        }
    }
}
