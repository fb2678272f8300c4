/*
 * Runs CViewer.main in a separate JVM, with a temporary home folder, against an archive server
 * started for each test from the shipped settings, and judges each run by the lines it prints.
 * runUntil reads the output on a thread and kills the process once an awaited line shows, the
 * process ends or 90 seconds pass. readAll reads to the end of the output, for the -version run
 * that exits by itself.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import MelvaVo.ProductInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * Starts the program through CViewer.main in its own JVM against the stand-in archive server, and
 * reads its log: the right password reaches the main window, a wrong one shows the login error,
 * -version prints the version and exits.
 */
class CViewerStartTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    private ArchiveServer server;
    private String serverUrl;

    @BeforeEach
    void startServer() throws IOException {
        ShippedArchive.copySettings(data);
        server = ShippedArchive.start(data);
        serverUrl = "http://127.0.0.1:" + server.getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void rightPasswordOpensMainWindowWrongPasswordShowsLoginError() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");

        // runUntil returns the lines seen when the session line appeared, so the main-window line
        // must already be logged by then to be found.
        List<String> started = runUntil("Session started for user [ann]", "-server", serverUrl, "-user", "ann", "-password", "secret");
        assertTrue(contains(started, "Main window opened for user [ann]"), String.join("\n", started));
        assertFalse(contains(started, "StartupTask: start-up failed"), String.join("\n", started));

        List<String> refused = runUntil("Login failed: The user name or password is not valid.", "-server", serverUrl, "-user", "ann", "-password", "wrong");
        assertFalse(contains(refused, "Main window opened"), String.join("\n", refused));
    }

    @Test
    void versionPrintsAndExits() throws Exception {
        Process process = start("-version");
        // readAll returns only once the process closes its output, so the full output is in hand
        // before waitFor is checked.
        List<String> output = readAll(process);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        assertTrue(output.contains(ProductInfo.getAppName() + " Version " + ProductInfo.getFullVersionWithPlatform() + " (PACS-5-4-1-P352)"),
                String.join("\n", output));
    }

    private Process start(String... args) throws IOException {
        // The child JVM uses the java binary and the class path of the running JVM, so it runs the
        // code under test; standard error is merged in, so lines on either stream are read.
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), CViewer.class.getName()));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /** Runs the program until its log shows the line; then stops it and gives the log. */
    private List<String> runUntil(String expected, String... args) throws Exception {
        Process process = start(args);
        List<String> lines = new ArrayList<>();
        // readLine blocks, so the reading runs on its own thread; each line is added under the
        // list's monitor, and notifyAll wakes the waiting loop below.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException e) {
                // The process was stopped.
            }
        });
        reader.start();
        long deadline = System.currentTimeMillis() + 90_000;
        try {
            synchronized (lines) {
                // The loop ends when the line appears, the process exits or the deadline passes;
                // wait(500) is bounded, so the deadline and process liveness are checked again
                // even when no line arrives.
                while (!contains(lines, expected) && process.isAlive() && System.currentTimeMillis() < deadline) {
                    lines.wait(500);
                }
                assertTrue(contains(lines, expected), "no \"" + expected + "\" in:\n" + String.join("\n", lines));
                // A copy is returned because the reader thread may still add lines to the original
                // list.
                return new ArrayList<>(lines);
            }
        } finally {
            // The process is killed in finally, also when the assertion fails, so no program is
            // left running.
            process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    private static List<String> readAll(Process process) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static boolean contains(List<String> lines, String text) {
        // The scan is synchronised on the list so the reader thread cannot add a line during it;
        // the monitor is re-entrant, so calling this from inside the waiting loop does not block.
        synchronized (lines) {
            return lines.stream().anyMatch(line -> line.contains(text));
        }
    }
}
