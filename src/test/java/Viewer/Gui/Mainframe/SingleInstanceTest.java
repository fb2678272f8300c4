/*
 * Checks how a second start by the same user hands its request to the copy already running. The
 * first two tests start real viewer processes against an archive run, one in multi-user mode and
 * one on the fixed port InvocationServer.port. They read each process's output for the hand-off:
 * the second copy gets "OK", the first carries out the Application Request, and the second never
 * logs in. The third test runs an InvocationServer in this JVM and checks that a client resetting
 * its connection mid-request leaves the server able to answer the next client.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * A second start of the program by the same user hands its request to the running copy
 * through the invocation server and opens no window of its own; the running copy carries the
 * request out: in multi-user mode through a free loopback port recorded in the user's home, with
 * the whole request; otherwise through the fixed port 5030, with the whole request as well.
 */
class SingleInstanceTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void secondStartHandsItsRequestToTheRunningCopy() throws Exception {
        // Skips without an X display, because the viewers open windows.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        // JVM option given to both processes, so the port is recorded in the shared home.
        List<String> multiUser = Collections.singletonList("-Dmelvavo.multiUserMode=true");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer first = run.startViewer(home, multiUser, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            // "DRIVER started" marks the first copy as up; the contains check below reads output
            // already collected by then.
            assertTrue(first.await("DRIVER started", 90_000), first.output());
            assertTrue(first.contains("SingleInstanceGuard: invocation server recorded on port"), first.output());

            ArchiveRun.Viewer second = run.startViewer(home, multiUser, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            // The second copy logs the running copy's "OK" reply to its request.
            assertTrue(second.await("answered: OK", 60_000), second.output());
            assertTrue(first.await("Invocation: executing command Application Request", 30_000), first.output());
            // The first copy found the user's one existing session.
            assertTrue(first.await("Found 1 current IV sessions for user [ann]", 30_000), first.output());
            // The second copy still gets as far as starting its driver, yet it opens no main
            // window and does not log in.
            assertTrue(second.await("DRIVER started", 30_000), second.output());
            assertFalse(second.contains("Main window opened"), second.output());
            assertFalse(second.contains("Logging in"), second.output());
        }
    }

    @Test
    void secondStartOnTheFixedPortHandsItsRequestToTheRunningCopy() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ServerSocket probe = new ServerSocket(InvocationServer.port, 1, InetAddress.getByName("127.0.0.1"))) {
            probe.setReuseAddress(true);
        } catch (IOException e) {
            // assumeTrue(false) skips the test instead of failing it when the port is taken.
            assumeTrue(false, "another program holds the invocation port " + InvocationServer.port);
        }
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            // No multi-user option here, so the copies meet on the fixed port.
            ArchiveRun.Viewer first = run.startViewer(home, Collections.emptyList(), Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(first.await("DRIVER started", 90_000), first.output());
            assertTrue(first.contains("MultipleInvocationsServer: Accepting connections on port " + InvocationServer.port), first.output());

            ArchiveRun.Viewer second = run.startViewer(home, Collections.emptyList(), Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(second.await("Running viewer on port " + InvocationServer.port + " answered: OK", 60_000), second.output());
            assertTrue(first.await("Invocation: executing command Application Request", 30_000), first.output());
            assertTrue(first.await("Session started for user [ann] on server [127.0.0.1], requested for [ann]", 30_000), first.output());
            // Unlike the multi-user case, the second process must exit by itself within 30
            // seconds.
            assertTrue(second.awaitExit(30_000), second.output());
            assertFalse(second.contains("Logging in"), second.output());
        }
    }

    @Test
    void aClientResettingItsConnectionLeavesTheServerAnswering() throws Exception {
        InvocationServer server = new InvocationServer();
        server.listen(true);
        server.start();
        try {
            // This first client writes "TOKEN" with no newline, then closes with SO_LINGER on and
            // a timeout of 0. That makes the close reset the connection while the server is still
            // reading.
            try (Socket early = new Socket("127.0.0.1", server.getPort())) {
                early.getOutputStream().write("TOKEN".getBytes(StandardCharsets.UTF_8));
                early.setSoLinger(true, 0);
            }
            try (Socket client = new Socket("127.0.0.1", server.getPort())) {
                // A 10-second read timeout makes a server that never answers fail the readLine
                // instead of hanging the test.
                client.setSoTimeout(10_000);
                // A request with no TOKEN line must be refused; only the "REFUSED" prefix is
                // checked, so text after it is allowed.
                client.getOutputStream().write("END\n".getBytes(StandardCharsets.UTF_8));
                String answer = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                // A null answer means the server closed without replying; String.valueOf makes it
                // printable as the message.
                assertTrue(answer != null && answer.startsWith("REFUSED"), String.valueOf(answer));
            }
        } finally {
            server.stopServer();
        }
    }
}
